<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<c:set var="o" value="${resource.omReq}"/>
<c:forEach var="g" items="${cpeDetailsList}"><om:grid g="${g}"/>
<c:url var="item" value="/apps/ordermanager/CTE/itmdialog"><c:param name="ordNum" value="${o.orderNum}"/><c:param name="version" value="${o.orderVer}"/><c:param name="cpeid" value="${g.kvmap['Line Item Id']}"/></c:url>
<p><a href="<c:out value='${item}'/>">Line item <c:out value="${g.kvmap['Line Item Id']}"/> details</a></p>
</c:forEach>
<c:if test="${kv != null}"><om:grid g="${kv}"/></c:if>
<c:forEach var="g" items="${cpeSiteOrderList}"><om:grid g="${g}"/></c:forEach>
