<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title><c:out value="${it.NAME}"/></title></head>
<body onload="document.forms[0].submit()">
<form method="post" action="<c:out value='${it.APP_URL}'/>">
    <c:forEach var="p" items="${postParams}"><c:forEach var="v" items="${p.value}">
    <input type="hidden" name="<c:out value='${p.key}'/>" value="<c:out value='${v}'/>">
    </c:forEach></c:forEach>
    <button type="submit">Open <c:out value="${it.NAME}"/></button>
</form>
</body>
</html>
