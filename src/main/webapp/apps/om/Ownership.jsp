<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<c:forEach var="g" items="${ownershipList}"><om:grid g="${g}"/></c:forEach>
<c:if test="${not empty currentAssignmentList}">
<h3>Current Assignment</h3>
<table border="1">
<tr><th>Task Id</th><th>Task Name</th><th>Status</th><th>Work Group</th><th>Work Pool</th><th>User</th><th>Start Date</th><th>Elapsed (h:m)</th></tr>
<c:forEach var="t" items="${currentAssignmentList}">
<tr><td><c:out value="${t.TASK_ID}"/></td><td><c:out value="${t.TASK_NAME}"/></td><td><c:out value="${t.TASK_STATUS}"/></td><td><c:out value="${t.WORKGROUP}"/></td>
<td><c:out value="${t.WORKPOOL}"/></td><td><c:out value="${t.USER_ID}"/></td><td><c:out value="${t.START_DATE}"/></td><td><c:out value="${t.HHMM}"/></td></tr>
</c:forEach>
</table>
<h3>Task Actions</h3>
<%-- the controls act on the order's first task --%>
<c:set var="task_name" value="${currentAssignmentList[0].TASK_NAME}" scope="request"/><c:set var="taskId" value="${currentAssignmentList[0].TASK_ID}" scope="request"/>
<c:set var="order" value="${omReq.orderNum}" scope="request"/>
<c:forEach var="t" items="${tdsOptions}"><jsp:include page="${t}"/></c:forEach>
<jsp:include page="../TDS/optionless/TaskActionResult.jsp"/>
</c:if>
<c:forEach var="g" items="${ownershipHistoryList}"><om:grid g="${g}"/></c:forEach>
