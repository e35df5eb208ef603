<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div class="tasklist">
<h3>My tasks</h3>
<table border="1">
    <tr><th>Task</th><th>Order</th><th>Version</th><th>Line of business</th></tr>
    <jsp:include page="/widgets/tasklist_more.jsp"/>
</table>
</div>
