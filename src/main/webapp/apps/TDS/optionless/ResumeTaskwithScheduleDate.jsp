<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<form class="taskAction" method="post" action="${pageContext.request.contextPath}/apps/tds/optionlessTaskControl/rescheduleTask">
    <input type="hidden" name="task_name" value="<c:out value='${task_name}'/>"><input type="hidden" name="task_id" value="${taskId}">
    <input type="hidden" name="order" value="<c:out value='${order}'/>"> Date <input name="resch_date" type="date">
    <button type="submit">Reschedule task</button>
</form>
