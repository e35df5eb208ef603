<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="url" value="${pageContext.request.contextPath}/apps/admin/property"/>
<!DOCTYPE html>
<html>
<head><title>Properties</title></head>
<body>
<h1>Properties</h1>
<form method="get" action="${url}">Keys containing <input name="filter" value="<c:out value='${filter}'/>"> <button type="submit">Filter</button></form>
<form method="post" action="${url}/reload"><button type="submit">Reload the file</button></form>
<table border="1">
    <tr><th>Key</th><th>Value</th><th></th></tr>
    <c:forEach var="p" items="${it}">
    <tr><td><c:out value="${p.key}"/></td>
        <td><form method="post" action="${url}/set"><input type="hidden" name="key" value="<c:out value='${p.key}'/>">
            <input name="value" size="50" value="<c:out value='${p.value}'/>"> <button type="submit">Set</button></form></td>
        <td><form method="post" action="${url}/delete"><input type="hidden" name="key" value="<c:out value='${p.key}'/>">
            <button type="submit">Delete</button></form></td></tr>
    </c:forEach>
</table>
<h2>Add</h2>
<form method="post" action="${url}">Key <input name="key"> value <input name="value" size="50"> <button type="submit">Add</button></form>
<script>
document.querySelectorAll('form[method=post]').forEach(function (f) {
    f.onsubmit = function () { fetch(f.action, {method: 'POST', body: new URLSearchParams(new FormData(f))}).then(function () { location.reload(); }); return false; };
});
</script>
</body>
</html>
