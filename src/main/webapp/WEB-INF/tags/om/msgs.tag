<%@ tag body-content="empty" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:forEach var="m" items="${requestScope.msgList}"><p class="msg"><c:out value="${m}"/></p>
</c:forEach>
