<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:forEach var="col" items="${it}">
<label><input type="checkbox" class="column" checked data-id="<c:out value='${col.columnId}'/>" data-desc="<c:out value='${col.columnDescription}'/>"
    data-position="${col.position}" data-sort-order="${col.sortOrder}" data-sort-type="<c:out value='${col.sortType}'/>"
    data-system-only="<c:out value='${col.systemOnly}'/>" data-width="${col.colWidth}"><c:out value="${col.columnDescription}"/></label>
</c:forEach>
