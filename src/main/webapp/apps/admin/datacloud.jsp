<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="dc" value="${pageContext.request.contextPath}/apps/admin/datacloud"/>
<!DOCTYPE html>
<html>
<head><title>Data services</title></head>
<body>
<h1>Data services</h1>
<p><a href="${dc}/source/new">New data source</a> | <a href="${dc}/new">New service</a></p>
<form method="post" action="${dc}/refresh"><button type="submit">Reload the services</button></form>
<form method="get" action="${dc}/info">Run or show the service <input name="serviceName" size="40"> <button type="submit">Open</button></form>
<h2>Sources</h2>
<ul>
<c:forEach var="src" items="${sessionScope.sourceTree}">
    <li><c:out value="${src.key}"/> (<a href="<c:url value='/apps/admin/datacloud/new'><c:param name='source' value='${src.key}'/></c:url>">new service</a>)
        <ul><c:forEach var="svc" items="${src.value}"><c:if test="${not empty svc}">
            <li><a href="<c:url value='/apps/admin/datacloud/info'><c:param name='serviceName' value='${svc}'/></c:url>"><c:out value="${svc}"/></a></li>
        </c:if></c:forEach></ul></li>
</c:forEach>
</ul>
<h2>All services</h2>
<form id="grid">Page <input name="page" value="1" size="3"> rows <input name="rp" value="15" size="3">
    sort <select name="sortname"><option>SERVICE_NAME</option><option>LOAD_TYPE</option><option>LAST_MODIFIED_DATE</option><option>LAST_MODIFIED_BY</option></select>
    <select name="sortorder"><option>asc</option><option>desc</option></select> <button type="submit">Show</button></form>
<p id="total"></p>
<table border="1" id="services"></table>
<script>
var grid = document.getElementById('grid');
grid.onsubmit = function () {
    fetch('${dc}/search', {method: 'POST', body: new URLSearchParams(new FormData(grid))}).then(function (r) { return r.json(); }).then(function (sr) {
        document.getElementById('total').textContent = sr.total + ' services';
        var t = document.getElementById('services');
        t.innerHTML = '<tr><th>Service</th><th>Load type</th><th>Modified</th><th>By</th></tr>';
        sr.rows.forEach(function (row) {
            var tr = t.insertRow();
            [row.SERVICE_NAME, row.LOAD_TYPE, row.LAST_MODIFIED_DATE, row.LAST_MODIFIED_BY].forEach(function (v) { tr.insertCell().textContent = v == null ? '' : v; });
        });
    });
    return false;
};
grid.onsubmit();
</script>
</body>
</html>
