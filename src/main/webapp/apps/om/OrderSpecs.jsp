<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<%-- spec names and values arrive as escaped HTML with their change colours --%>
<c:forEach var="svc" items="${serviceList}">
<div id="${svc.gridId}">
    <h3><c:out value="${svc.title}"/></h3>
    <table border="1"><c:forEach var="e" items="${svc.kvmap}"><tr><th>${e.key}</th><td>${e.value}</td></tr></c:forEach></table>
    <c:forEach var="child" items="${svc.childGridList}">
    <div id="${child.gridId}" style="margin-left:2em; color:${child.color}">
        <h4><c:out value="${child.title}"/></h4>
        <table border="1"><c:forEach var="e" items="${child.kvmap}"><tr><th>${e.key}</th><td>${e.value}</td></tr></c:forEach></table>
        <c:forEach var="feature" items="${child.childGridList}">
        <div id="${feature.gridId}" style="margin-left:2em; color:${feature.color}">
            <h5><c:out value="${feature.title}"/></h5>
            <table border="1"><c:forEach var="e" items="${feature.kvmap}"><tr><th>${e.key}</th><td>${e.value}</td></tr></c:forEach></table>
        </div>
        </c:forEach>
    </div>
    </c:forEach>
</div>
</c:forEach>
