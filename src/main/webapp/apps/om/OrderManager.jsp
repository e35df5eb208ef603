<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="o" value="${resource.omReq}"/>
<%-- the id of the version shown; a lookup by number or work id leaves the request's id empty --%>
<c:set var="oid" value="${empty versions[currentOrderVer] ? orderId : versions[currentOrderVer]}"/>
<c:url var="query" value=""><c:param name="orderId" value="${oid}"/><c:param name="orderNum" value="${o.orderNum}"/>
<c:param name="orderVer" value="${o.orderVer}"/><c:param name="orderSource" value="${o.orderSource}"/>
<c:param name="workOrderType" value="${o.workOrderType}"/><c:param name="serviceId" value="${o.serviceId}"/>
<c:param name="workId" value="${o.workId}"/><c:param name="serviceOrderNumber" value="${o.serviceOrderNumber}"/>
<c:param name="serviceOrderVersion" value="${o.serviceOrderVersion}"/><c:param name="serviceSolutionInstanceId" value="${o.serviceSolutionInstanceId}"/></c:url>
<!DOCTYPE html>
<html>
<head><title>Order Manager <c:out value="${o.orderNum}"/></title></head>
<body>
<h1>Order Manager: order <c:out value="${o.orderNum}"/> version <c:out value="${currentOrderVer}"/></h1>
<p>Order id <span id="orderId"><c:out value="${oid}"/></span> | Work order type <c:out value="${o.workOrderType}"/> |
    <a href="<c:out value='${ctx}/apps/ordermanager/TaskList${query}'/>">Task list</a> |
    <a href="<c:out value='${ctx}/apps/ordermanager/WorkList${query}'/>">Work list</a> |
    <a href="<c:out value='${ctx}/apps/ordermanager/WorkFlow${query}'/>">Work flow</a> | <a href="${ctx}/">Home</a></p>
<om:msgs/>
<form method="get" action="${ctx}/apps/ordermanager">
    <label>Version <select name="orderId">
    <c:forEach var="v" items="${versions}">
        <option value="<c:out value='${v.value}'/>"<c:if test="${v.key == currentOrderVer}"> selected</c:if>><c:out value="${v.key}"/></option>
    </c:forEach>
    </select></label>
    <button type="submit">Open</button>
</form>
<form method="get" action="${ctx}/apps/ordermanager">
    Open another order: id <input name="orderId" size="10"> or number <input name="orderNum" size="12">
    version <input name="orderVer" size="4"> or work id <input name="workId" size="10">
    <button type="submit">Open</button>
</form>
<c:forEach var="p" items="${panels}">
    <c:set var="key">"${p.nameId}"</c:set>
    <%-- the CPE panel is served by the CTE resource --%>
    <c:set var="src" value="${ctx}/apps/ordermanager/${p.nameId == 'CPE' ? 'CTE' : p.nameId}${query}"/>
    <details class="panel" id="${p.nameId}"<c:if test="${fn:contains(resource.openOnLoad, key)}"> open</c:if>>
        <summary><c:out value="${p.name}"/></summary>
        <iframe src="<c:out value='${src}'/>" loading="lazy" style="width:100%;height:320px"></iframe>
    </details>
</c:forEach>
</body>
</html>
