<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Order Search</title></head>
<body>
<h1>Order Search</h1>
<p>User <c:out value="${sessionScope.SM_USER}"/> | <a href="${ctx}/">Home</a></p>

<form method="post" action="${ctx}/order/mini/search">
    Quick lookup: <input id="orderId" name="orderId" list="orderIds" autocomplete="off">
    <datalist id="orderIds"></datalist>
    <button type="submit">Find</button>
</form>

<form id="search" method="post" action="${ctx}/order/search">
    <p>Order number <input name="orderNumber"> PON <input name="asrPon"> Circuit id <input name="circuitId"></p>
    <p>Order type <select name="orderType" multiple size="3">
        <option value="I">Install</option><option value="C">Change</option><option value="O">Disconnect</option></select>
    Work order type <select name="workOrderType" multiple size="3">
        <option>Access</option><option>CPE</option><option>Transport</option></select></p>
    <p>Product category <input name="productCategory"> PQ service order <input name="pqServiceOrder"></p>
    <p><select name="dateType"><option>Create Date</option><option>Requested Date</option><option>Commit Date</option></select>
    from <input type="date" name="dateOne"> to <input type="date" name="dateTwo"> (no end: that day)</p>
    <button type="submit">Search</button>
</form>
<c:set var="sortname" value="ORDER_NUMBER"/>
<c:set var="excel" value="${ctx}/order/excel"/>
<%@ include file="/WEB-INF/searchGrid.jspf" %>
<script>
document.getElementById('orderId').oninput = function () {
    var b = new URLSearchParams(); b.set('orderId', this.value);
    fetch('${ctx}/order/mini/auto', {method: 'POST', body: b}).then(function (r) { return r.status == 200 ? r.json() : {order2orderid: {}}; }).then(function (m) {
        var l = document.getElementById('orderIds'); l.innerHTML = '';
        Object.keys(m.order2orderid).forEach(function (k) { var o = document.createElement('option'); o.value = k.split(' ')[0]; o.label = k; l.appendChild(o); });
    });
};
</script>
</body>
</html>
