<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<form class="taskAction" method="post" action="${pageContext.request.contextPath}/apps/tds/optionlessTaskControl/completeTask">
    <input type="hidden" name="task_name" value="<c:out value='${task_name}'/>"><input type="hidden" name="task_id" value="${taskId}">
    <input type="hidden" name="order" value="<c:out value='${order}'/>">
    <c:if test="${cdr}">CDR number <input name="cdrno"></c:if>
    <button type="submit"<c:if test="${!btnCompleteTask}"> disabled</c:if>>Complete task</button>
</form>
