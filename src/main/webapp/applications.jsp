<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Applications</title></head>
<body>
<h1>Applications</h1>
<p><a href="${ctx}/">Home</a></p>
<c:forEach var="group" items="${it}">
<h2><c:out value="${group.key}"/></h2>
<table border="1">
    <c:forEach var="app" items="${group.value}">
    <tr class="app" id="app-${app.APP_ID}">
        <td><c:out value="${app.APPNAME}"/><c:if test="${app.EXTERNAL == 'true'}"> (opens in a new window)</c:if></td>
        <td><c:choose>
            <c:when test="${app.HAS_APP && app.SINGLE_INSTANCE == 'true'}">On your Home</c:when>
            <c:otherwise><c:if test="${app.HAS_APP}">On your Home </c:if>
                <form method="post" action="${ctx}/applications/dialog"><input type="hidden" name="id" value="${app.APP_ID}"><button>Add to Home</button></form>
            </c:otherwise></c:choose></td>
        <td><c:if test="${app.APP_ID != 1}"><form method="post" action="${ctx}/applications/${app.APP_IN_FAV ? 'removeFav' : 'addFav'}">
            <input type="hidden" name="id" value="${app.APP_ID}"><button>${app.APP_IN_FAV ? 'Remove from favorites' : 'Add to favorites'}</button></form></c:if></td>
    </tr>
    </c:forEach>
</table>
</c:forEach>
<div id="dialog"></div>
<script>
// the add dialog answers 304 when the application was added at once, else the dialog's form
document.addEventListener('submit', function (e) {
    var f = e.target;
    e.preventDefault();
    fetch(f.action, {method: 'POST', body: new URLSearchParams(new FormData(f))}).then(function (r) {
        if (r.status == 200 && /dialog$/.test(f.action)) { r.text().then(function (t) { document.getElementById('dialog').innerHTML = t; }); }
        else { location.reload(); }
    });
});
</script>
</body>
</html>
