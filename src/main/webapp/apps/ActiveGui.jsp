<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Active work</title></head>
<body>
<h1>Active work of <c:out value="${vzid}"/></h1>
<table border="1">
    <tr><th>Order</th><th>Customer</th><th>Task</th><th>Task id</th><th>Work started</th><th>Handle time</th><th>Priority</th><th></th></tr>
    <c:forEach var="task" items="${activeList.LIST}">
    <tr class="activeTask">
        <td><c:out value="${task.ORDERNUMBER}"/></td>
        <td><c:out value="${task.CUSTOMER}"/></td>
        <td><c:out value="${task.TASKNAME}"/></td>
        <td><c:out value="${task.TASKID}"/></td>
        <td><c:out value="${task.WORKSTARTED}"/></td>
        <td><c:out value="${task.CURRHANDLETIME}"/></td>
        <td><c:out value="${task.PRIORITY}"/></td>
        <td><c:url var="dispose" value="/VrmDisposition/dialog">
                <c:param name="order_details" value="${task.ORDERNUMBER},,${task.TASKID},${task.TASKNAME}"/>
                <c:param name="activeDisp" value="true"/>
            </c:url><a href="${dispose}">Dispose</a>
            <c:url var="escalate" value="/VrmEscalation/dialog">
                <c:param name="orderNumber" value="${task.ORDERNUMBER}"/>
                <c:param name="taskId" value="${task.TASKID}"/>
                <c:param name="taskName" value="${task.TASKNAME}"/>
            </c:url><a href="${escalate}">Escalate</a></td>
    </tr>
    </c:forEach>
</table>
<p>Priority of task <c:out value="${taskName}"/> (<c:out value="${taskId}"/>) of order <c:out value="${orderNum}"/>:
    <c:out value="${CurrTaskPriority}"/></p>
<c:forEach var="work" items="newwork,relatedwork">
<form method="get" action="${ctx}/VrmActiveGUI/${work}">
    <input type="hidden" name="ordNum" value="<c:out value='${orderNum}'/>">
    <input type="hidden" name="orderVersion" value="<c:out value='${orderVersion}'/>">
    <input type="hidden" name="taskId" value="<c:out value='${taskId}'/>">
    <input type="hidden" name="taskName" value="<c:out value='${taskName}'/>">
    <button type="submit">${work == 'newwork' ? 'Start as new work' : 'Start as related work'}</button>
</form>
</c:forEach>
</body>
</html>
