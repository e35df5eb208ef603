<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div class="sample-widget full">
    <h3><c:out value="${empty param.Greeting ? 'Hello' : param.Greeting}"/></h3>
    <p>The sample widget at full size (<c:out value="${param.w}"/> wide, <c:out value="${param.h}"/> high).
        A widget shows this page when its tile is wider than 7 and the small page when 3 to 7 wide.</p>
</div>
