<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<div class="viewlist">
<table border="1">
    <tr><th>View</th><th>Type</th><th>Rename</th><th>Delete</th></tr>
    <c:forEach var="view" items="${it}"><c:url var="open" value="/app/pcview"><c:param name="View Name" value="${view.VIEW_NAME}"/></c:url>
    <tr class="view"><td><a href="${open}"><c:out value="${view.VIEW_NAME}"/></a> (<a href="${ctx}/apps/pcview/create?viewId=${view.ID}">edit</a>)</td>
        <td><c:out value="${view.VIEW_TYPE}"/></td>
        <td><form method="post" action="${ctx}/app/pcview/rename"><input type="hidden" name="view_id" value="${view.ID}">
            <input name="view_name" value="<c:out value='${view.VIEW_NAME}'/>"> <button type="submit">Rename</button></form></td>
        <td><form method="post" action="${ctx}/app/pcview/delete"><input type="hidden" name="view_id" value="${view.ID}">
            <button type="submit">Delete</button></form></td></tr>
    </c:forEach>
</table>
<form method="post" action="${ctx}/app/pcview/add">New view <input name="viewName">
    of <select name="view"><option>TASK</option><option>ORDER</option></select>
    from template <select name="viewType"><option value="RETAILLDTASK|2">LD optionless tasks</option><option value="RETAILLDORDER|1">LD optionless orders</option></select>
    for users <input name="oneWorldIds" placeholder="ID1|ID2"> and workpools <input name="workPoolIds" placeholder="WP1|WP2">
    <button type="submit">Create</button></form>
<p><a href="${ctx}/apps/pcview/create">View editor</a></p>
</div>
