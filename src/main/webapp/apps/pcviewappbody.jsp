<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="custom" value="${not empty column_info}"/>
<c:set var="layout" value="${custom ? column_info : fn:split('ORDNBR_TYPE,ORDER_VERSION,TASK_NAME,TASK_STATUS,TASK_DUE_DATE,ORDER_DUE_DATE,USER_ID,WORKGROUP,WORKPOOL,LINE_OF_BUSINESS,ERROR_CODE,MESSAGE', ',')}"/>
<form method="post" action="${pageContext.request.contextPath}/app/pcview/sort">
<input type="hidden" name="View Name" value="<c:out value='${view_name}'/>">
<c:forEach var="col" items="${layout}">
<input type="hidden" name="column_name" value="${custom ? col.name : col}">
<input type="hidden" name="column_width" value="${custom ? col.width : 100}">
<input type="hidden" name="column_visible" value="${custom ? col.visible : 'true'}">
</c:forEach>
<table border="1" class="pcview">
    <tr><c:forEach var="col" items="${layout}"><c:if test="${!custom or col.visible == 'true'}">
        <th><button type="submit" name="sortname" value="${custom ? col.name : col}">${custom ? col.name : col}</button></th></c:if></c:forEach>
        <th>Task</th></tr>
    <c:forEach var="row" items="${it}">
    <tr class="row"><c:forEach var="col" items="${layout}"><c:if test="${!custom or col.visible == 'true'}">
        <td><c:out value="${row[custom ? col.name : col]}"/></td></c:if></c:forEach>
        <td><c:if test="${not empty row.TASK_ID}"><c:url var="tds" value="/app/pcview/tds">
            <c:param name="lob" value="${row.LINE_OF_BUSINESS}"/><c:param name="task_name" value="${row.TASK_NAME}"/>
            <c:param name="order" value="${row.ORDNBR_TYPE}"/><c:param name="order_version" value="${row.ORDER_VERSION}"/>
            <c:param name="task_id" value="${row.TASK_ID}"/><c:param name="orderid" value="${row.ORDER_ID}"/>
        </c:url><a href="${tds}">Open</a></c:if></td></tr>
    </c:forEach>
</table>
</form>
<c:url var="excel" value="/app/pcview/excel"><c:param name="View Name" value="${view_name}"/>
    <c:param name="cols" value="Order;Version;Task;Status;Task Due;User;Workpool"/>
    <c:param name="names" value="ORDNBR_TYPE;ORDER_VERSION;TASK_NAME;TASK_STATUS;TASK_DUE_DATE;USER_ID;WORKPOOL"/></c:url>
<p><c:if test="${not empty endcount}"><c:url var="more" value="/app/pcview/more"><c:param name="View Name" value="${view_name}"/>
    <c:param name="start" value="${endcount}"/></c:url><a href="${more}">Next rows</a> |</c:if>
    <a href="${excel}">Export to Excel</a></p>
