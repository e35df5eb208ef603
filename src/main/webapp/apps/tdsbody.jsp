<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Task <c:out value="${param.task_name}"/></title></head>
<body>
<h1>Task <c:out value="${param.task_name}"/> of order <c:out value="${param.order}"/></h1>
<c:choose><c:when test="${not empty tds_link}">
<p><a href="<c:out value='${tds_link}'/>">Open the task in the task system</a></p>
</c:when><c:otherwise>
<table border="1">
    <tr><th>Order</th><td><c:out value="${order}"/> version <c:out value="${oversion}"/></td></tr>
    <tr><th>Task</th><td><c:out value="${task_name}"/> (<c:out value="${taskId}"/>)</td></tr>
    <tr><th>Line of business</th><td><c:out value="${lob}"/></td></tr>
    <tr><th>Order type / source</th><td><c:out value="${orderType}"/> / <c:out value="${ordersource}"/></td></tr>
    <tr><th>Workgroup / workpool</th><td><c:out value="${WORKGROUP}"/> / <c:out value="${WORKPOOL}"/></td></tr>
</table>
<c:forEach var="option" items="${tdsOptions}"><jsp:include page="${option}"/></c:forEach>
<c:if test="${resume}"><jsp:include page="TDS/optionless/ResumeOptionlessTaskControl.jsp"/></c:if>
<c:if test="${resch}"><jsp:include page="TDS/optionless/ResumeTaskwithScheduleDate.jsp"/></c:if>
<jsp:include page="TDS/optionless/TaskActionResult.jsp"/>
</c:otherwise></c:choose>
</body>
</html>
