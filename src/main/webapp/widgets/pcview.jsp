<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:url var="open" value="/app/pcview"><c:param name="View Name" value="${view_name}"/></c:url>
<div class="pcview"><a href="${open}"><c:out value="${view_name}"/></a> <c:out value="${view_type}"/>
<table border="1">
    <tr><th>Order</th><th>Task</th><th>Status</th><th>Task Due</th><th>User</th><th>Workpool</th></tr>
    <c:forEach var="row" items="${it}">
    <tr class="row"><td><c:out value="${row.ORDNBR_TYPE}"/></td><td><c:out value="${row.TASK_NAME}"/></td><td><c:out value="${row.TASK_STATUS}"/></td>
        <td><c:out value="${row.TASK_DUE_DATE}"/></td><td><c:out value="${row.USER_ID}"/></td><td><c:out value="${row.WORKPOOL}"/></td></tr>
    </c:forEach>
</table></div>
