<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="dc" value="${pageContext.request.contextPath}/apps/admin/datacloud"/>
<!DOCTYPE html>
<html>
<head><title>New service</title></head>
<body>
<h1>New service</h1>
<p><a href="${dc}">Data services</a> (a service saved under an existing name gets these sources instead of its own)</p>
<form id="service">
    <label>Name <input name="serviceName" size="40"></label>
    <label>Load type <select name="loadType"><option>ON_DEMAND</option><option>INIT</option><option>CACHED</option></select></label>
    <table>
        <tr><th>Source, in run order</th><th>Condition (SQLB: LOOP key)</th></tr>
        <c:forEach begin="1" end="3">
        <tr class="map"><td><select name="sourceName"><option></option>
            <c:forEach var="s" items="${it}"><option><c:out value="${s}"/></option></c:forEach></select></td>
            <td><input name="condition"></td></tr>
        </c:forEach>
    </table>
    <button type="submit">Save</button>
</form>
<p id="answer"></p>
<script>
var form = document.getElementById('service');
form.onsubmit = function () {
    var bean = {serviceName: form.serviceName.value, loadType: form.loadType.value, mapList: []};
    document.querySelectorAll('tr.map').forEach(function (tr) {
        var name = tr.querySelector('select').value, cond = tr.querySelector('input').value;
        if (name) bean.mapList.push({sourceName: name, sequenceNumber: bean.mapList.length + 1, condition: cond || null});
    });
    fetch('${dc}/new', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(bean)})
        .then(function (r) { return r.text(); }).then(function (t) { document.getElementById('answer').textContent = t; });
    return false;
};
</script>
</body>
</html>
