<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<p>
    <c:forEach var="app" items="${['ESPURL', 'CCPURL', 'ERLOGURL', 'EASRURL']}">
    <c:if test="${not empty requestScope[app]}"><a href="<c:out value='${requestScope[app]}'/>" target="_blank"><c:out value="${app}"/></a></c:if>
    </c:forEach>
    <c:url var="json" value="/apps/ordermanager/RelatedOrders/related">
        <c:param name="orderNum" value="${omReq.orderNum}"/><c:param name="orderVer" value="${omReq.orderVer}"/>
        <c:param name="workOrderType" value="${omReq.workOrderType}"/>
    </c:url>
    <a href="${json}">Related orders (JSON)</a>
</p>
<c:forEach var="g" items="${[kv, buildGrid, asrGrid, relatedGrid]}">
<c:if test="${not empty g.datatbl}">
<div id="${g.gridId}">
    <h3><c:out value="${g.title}"/></h3>
    <table border="1">
        <c:forEach var="row" items="${g.datatbl.rows}" varStatus="s">
        <c:if test="${s.first}"><tr><c:forEach var="e" items="${row}"><th><c:out value="${e.key}"/></th></c:forEach></tr></c:if>
        <tr><c:forEach var="e" items="${row}"><td><c:out value="${e.value}"/></td></c:forEach></tr>
        </c:forEach>
    </table>
</div>
</c:if>
</c:forEach>
