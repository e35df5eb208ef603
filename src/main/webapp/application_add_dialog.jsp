<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<form method="post" action="${pageContext.request.contextPath}/applications">
    <input type="hidden" name="id" value="${it[0].ID}">
    <c:forEach var="p" items="${it}">
    <input type="hidden" name="name" value="<c:out value='${p.NAME}'/>">
    <input type="hidden" name="type" value="<c:out value='${p.TYPE}'/>">
    <c:choose>
        <c:when test="${fn:toLowerCase(p.TYPE) == 'public/view'}">
            <label><c:out value="${p.NAME}"/> <select name="value">
                <c:forEach var="v" items="${viewList}"><option><c:out value="${v.VIEW_NAME}"/></option></c:forEach>
            </select></label><br>
        </c:when>
        <c:when test="${fn:startsWith(p.TYPE, 'public')}">
            <label><c:out value="${p.NAME}"/> <input name="value" value="<c:out value='${p.VALUE}'/>"></label><br>
        </c:when>
        <c:otherwise><input type="hidden" name="value" value="<c:out value='${p.VALUE}'/>"></c:otherwise>
    </c:choose>
    </c:forEach>
    <button type="submit">Add</button>
</form>
