<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h2>Preview of <c:out value="${it.viewName}"/></h2>
<p id="previewId" data-id="<c:out value='${it.id}'/>">Saved: <c:out value="${it.id}"/></p>
<table border="1">
    <tr><th>Order</th><th>Task</th><th>Status</th><th>Task Due</th><th>User</th><th>Workpool</th></tr>
    <c:forEach var="row" items="${it.result}">
    <tr class="row"><td><c:out value="${row.ORDNBR_TYPE}"/></td><td><c:out value="${row.TASK_NAME}"/></td><td><c:out value="${row.TASK_STATUS}"/></td>
        <td><c:out value="${row.TASK_DUE_DATE}"/></td><td><c:out value="${row.USER_ID}"/></td><td><c:out value="${row.WORKPOOL}"/></td></tr>
    </c:forEach>
</table>
