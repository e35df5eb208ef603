<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="dc" value="${pageContext.request.contextPath}/apps/admin/datacloud"/>
<!DOCTYPE html>
<html>
<head><title>Service</title></head>
<body>
<h1>Service <c:out value="${sessionScope.serviceName}"/></h1>
<p><a href="${dc}">Data services</a></p>
<p>Load type <c:out value="${sessionScope.loadType}"/>, modified <c:out value="${sessionScope.lastModifiedDate}"/>
    by <c:out value="${sessionScope.lastModifiedBy}"/></p>
<table border="1">
    <tr><th>Source name</th><th>Type</th><th>Source</th><th>Request</th><th>Key column</th></tr>
    <c:forEach var="ds" items="${sessionScope.dsBeanList}">
    <tr><td><c:out value="${ds.sourceName}"/></td><td><c:out value="${ds.sourceType}"/></td><td><c:out value="${ds.source}"/></td>
        <td><pre><c:out value="${ds.request}"/></pre></td><td><c:out value="${ds.key_column}"/></td></tr>
    </c:forEach>
</table>
<h2>Run it</h2>
<form id="run">
    <input type="hidden" name="serviceName" value="<c:out value='${param.serviceName}'/>">
    <c:forEach var="p" items="${sessionScope.neededParameters}">
        <label><c:out value="${p}"/> <input name="<c:out value='${p}'/>"></label><br>
    </c:forEach>
    <button type="submit">Run</button>
</form>
<p id="total"></p>
<table border="1" id="rows"></table>
<script>
var run = document.getElementById('run');
run.onsubmit = function () {
    fetch('${dc}/test', {method: 'POST', body: new URLSearchParams(new FormData(run))}).then(function (r) { return r.json(); }).then(function (sr) {
        var t = document.getElementById('rows');
        t.innerHTML = '';
        if (typeof sr === 'string') { document.getElementById('total').textContent = sr; return; }
        document.getElementById('total').textContent = sr.total + ' rows';
        var head = t.insertRow();
        sr.columns.forEach(function (c) { head.insertCell().textContent = c; });
        sr.rows.forEach(function (row) {
            var tr = t.insertRow();
            sr.columns.forEach(function (c) { tr.insertCell().textContent = row[c] == null ? '' : JSON.stringify(row[c]); });
        });
    });
    return false;
};
</script>
</body>
</html>
