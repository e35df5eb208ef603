<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<table border="1">
<c:forEach var="filter" items="${it}">
    <tr class="filter" data-title="<c:out value='${filter.title}'/>"><th><c:out value="${filter.title}"/></th>
        <td><c:forEach var="value" items="${filter.column}"><label><input type="checkbox" value="<c:out value='${value}'/>"<c:if test="${not empty param.viewId}"> checked</c:if>><c:out value="${value}"/></label>
        </c:forEach></td></tr>
</c:forEach>
</table>
