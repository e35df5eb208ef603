<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="url" value="${pageContext.request.contextPath}/apps/admin/meta"/>
<!DOCTYPE html>
<html>
<head><title>Administration</title></head>
<body>
<h1>Administration</h1>
<ul>
<c:forEach var="o" items="${object_list}">
    <li><a href="${url}/<c:out value='${o.UI_OBJECT_NAME}'/>"><c:out value="${o.UI_OBJECT_NAME}"/></a> <c:out value="${o.DESCRIPTION}"/></li>
</c:forEach>
</ul>
<c:if test="${not empty selected_object}">
<c:set var="objUrl" value="${url}/${selected_object}"/>
<h2><c:out value="${selected_object}"/></h2>
<form id="filter">
    <c:forEach var="col" items="${columns}">
    <label><c:out value="${col.COLUMN_NAME}"/>
    <c:choose><c:when test="${col.TYPE == 'STRINGLIST'}"><select name="<c:out value='${col.COLUMN_NAME}'/>"><option></option>
        <c:forTokens var="v" items="${col.VALUE}" delims="|"><option<c:if test="${filters[col.COLUMN_NAME] == v}"> selected</c:if>><c:out value="${v}"/></option></c:forTokens></select></c:when>
    <c:otherwise><input name="<c:out value='${col.COLUMN_NAME}'/>" value="<c:out value='${filters[col.COLUMN_NAME]}'/>"></c:otherwise></c:choose></label>
    </c:forEach>
    <button type="submit">Filter</button>
</form>
<p>Rows (<c:forEach var="col" items="${columns}"><c:out value="${col.COLUMN_NAME}"/> </c:forEach>)</p>
    <c:forEach var="row" items="${it}">
    <form class="action row" method="post">
        <c:forEach var="col" items="${columns}"><input type="hidden" name="name" value="<c:out value='${col.COLUMN_NAME}'/>">
        <c:choose><c:when test="${col.TYPE == 'STRINGLIST'}"><select name="value">
            <c:forTokens var="v" items="${col.VALUE}" delims="|"><option<c:if test="${row[col.COLUMN_NAME] == v}"> selected</c:if>><c:out value="${v}"/></option></c:forTokens></select></c:when>
        <c:otherwise><input name="value" value="<c:out value='${row[col.COLUMN_NAME]}'/>"></c:otherwise></c:choose></c:forEach>
        <c:forEach var="a" items="${actions}"><c:if test="${a.ACTION_NAME != 'RETRIEVE' && a.ACTION_NAME != 'INSERT'}">
            <button formaction="${objUrl}/<c:out value='${a.ACTION_NAME}'/>"><c:out value="${a.ACTION_NAME}"/></button></c:if></c:forEach>
    </form>
    </c:forEach>
<c:forEach var="a" items="${actions}"><c:if test="${a.ACTION_NAME == 'INSERT'}">
<h3>New</h3>
<form class="action" method="post" action="${objUrl}/INSERT">
    <c:forEach var="col" items="${columns}"><input type="hidden" name="name" value="<c:out value='${col.COLUMN_NAME}'/>">
    <label><c:out value="${col.COLUMN_NAME}"/> <c:choose><c:when test="${col.TYPE == 'STRINGLIST'}"><select name="value">
        <c:forTokens var="v" items="${col.VALUE}" delims="|"><option><c:out value="${v}"/></option></c:forTokens></select></c:when>
    <c:otherwise><input name="value"></c:otherwise></c:choose></label></c:forEach>
    <button type="submit">INSERT</button>
</form>
</c:if></c:forEach>
<script>
var filter = document.getElementById('filter');
filter.onsubmit = function () {
    location.search = Array.from(filter.elements).filter(function (e) { return e.name && e.value; })
        .map(function (e) { return 'filter=' + encodeURIComponent(e.name + ':' + e.value); }).join('&');
    return false;
};
document.querySelectorAll('form.action').forEach(function (f) {
    f.onsubmit = function (e) {
        fetch(e.submitter.formAction, {method: 'POST', body: new URLSearchParams(new FormData(f))}).then(function (r) { return r.json(); })
            .then(function (j) { if (j.status == 'SUCCESS') location.reload(); else alert(j.message); });
        return false;
    };
});
</script>
</c:if>
</body>
</html>
