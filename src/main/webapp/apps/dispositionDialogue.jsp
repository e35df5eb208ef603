<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Dispose of the task</title></head>
<body>
<h1>Dispose of task <c:out value="${order_details}"/></h1>
<form method="get" action="${pageContext.request.contextPath}/VrmDisposition/Dispose">
    <input type="hidden" name="criteria" value="<c:out value='${reqcriteria}'/>">
    <input type="hidden" name="vzid" value="<c:out value='${vzid}'/>">
    <input type="hidden" name="activeDisp" value="<c:out value='${activeDisp}'/>">
    <label>Disposition <select name="Disposition">${viewList}</select></label>
    <button type="submit">Dispose</button>
</form>
</body>
</html>
