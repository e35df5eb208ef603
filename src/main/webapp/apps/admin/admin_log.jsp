<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="url" value="${pageContext.request.contextPath}/apps/admin/log"/>
<!DOCTYPE html>
<html>
<head><title>Log levels</title></head>
<body>
<h1>Log levels</h1>
<form method="get" action="${url}">Loggers containing <input name="filter" value="<c:out value='${filter}'/>"> <button type="submit">Filter</button></form>
<table border="1">
    <tr><th>Logger</th><th>Level</th></tr>
    <c:forEach var="log" items="${it}">
    <tr><td><c:out value="${log.key}"/></td>
        <td><form method="post" action="${url}"><input type="hidden" name="key" value="<c:out value='${log.key}'/>">
            <select name="value"><c:forEach var="l" items="(PARENT),OFF,SEVERE,WARNING,INFO,CONFIG,FINE,FINER,FINEST,ALL">
                <option<c:if test="${l == log.value}"> selected</c:if>>${l}</option></c:forEach></select>
            <button type="submit">Set</button></form></td></tr>
    </c:forEach>
</table>
<script>
document.querySelectorAll('form[method=post]').forEach(function (f) {
    f.onsubmit = function () { fetch(f.action, {method: 'POST', body: new URLSearchParams(new FormData(f))}).then(function () { location.reload(); }); return false; };
});
</script>
</body>
</html>
