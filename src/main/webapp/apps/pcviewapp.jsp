<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>View <c:out value="${view_name}"/></title></head>
<body>
<h1>View <c:out value="${view_name}"/> (<c:out value="${view_type}"/>)</h1>
<p>Call-centre user: <c:out value="${ccActiveUser}"/> | Task view limit required: <c:out value="${isTaskViewLimitRequired}"/> |
    <a href="${ctx}/widget/viewlist?w=4">My views</a> | <a href="${ctx}/apps/pcview/create">View editor</a></p>
<jsp:include page="/apps/pcviewappbody.jsp"/>
<form method="post" action="${ctx}/excel/export">
    <input type="hidden" name="sheet" value="<c:out value='${view_name}'/>">
    <input type="hidden" name="cols" value="Order;Version;Task;Status;Task Due;User;Workpool">
    <input type="hidden" name="names" value="ORDNBR_TYPE;ORDER_VERSION;TASK_NAME;TASK_STATUS;TASK_DUE_DATE;USER_ID;WORKPOOL">
    <c:set var="q" value='"'/><c:set var="qq" value='""'/>
    <c:forEach var="row" items="${it}"><input type="hidden" name="rows" value="<c:out value='"${fn:replace(row.ORDNBR_TYPE, q, qq)}","${fn:replace(row.ORDER_VERSION, q, qq)}","${fn:replace(row.TASK_NAME, q, qq)}","${fn:replace(row.TASK_STATUS, q, qq)}","${fn:replace(row.TASK_DUE_DATE, q, qq)}","${fn:replace(row.USER_ID, q, qq)}","${fn:replace(row.WORKPOOL, q, qq)}"'/>">
    </c:forEach><button type="submit">Export the rows shown</button>
</form>
</body>
</html>
