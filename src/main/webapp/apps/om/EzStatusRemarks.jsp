<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<c:set var="base" value="${ctx}/apps/ordermanager/EzStatusRemarks"/>
<%-- the order goes in the query string: the panel reads it from there, not from a form body --%>
<c:url var="q" value=""><c:param name="orderNum" value="${omReq.orderNum}"/><c:param name="orderVer" value="${omReq.orderVer}"/>
    <c:param name="serviceOrderNumber" value="${omReq.serviceOrderNumber}"/><c:param name="serviceOrderVersion" value="${omReq.serviceOrderVersion}"/>
    <c:param name="serviceSolutionInstanceId" value="${omReq.serviceSolutionInstanceId}"/></c:url>
<om:msgs/>
<form class="ajax" method="post" action="${base}/add${q}">
    <textarea name="remark" rows="3" cols="60"></textarea><br>
    Circuit <input name="circuitId" list="circuits">
    <datalist id="circuits"><c:forEach var="cir" items="${circuitList}"><option value="<c:out value='${cir}'/>"></c:forEach></datalist>
    Type <input name="remarkType" size="10"> Level <input name="level" size="10">
    Internal <select name="internal"><option>N</option><option>Y</option></select>
    <button type="submit">Add remark</button>
</form>
<p id="result"></p>
<form method="post" action="${base}/search${q}">
    Work order <input name="workOrderId" size="10"> Circuit <input name="circuitId" size="12">
    Service order <input name="serviceOrderId" size="10"> Service instance <input name="serviceInstanceId" size="10">
    Internal <select name="isInternal"><option></option><option>N</option><option>Y</option></select>
    Type <input name="remarkType" size="8"> Level <input name="remarkLevel" size="8"> Page <input name="page" value="1" size="3">
    <button type="submit">Search</button>
</form>
<c:forEach var="g" items="${empty newRemarkList ? remarksList : newRemarkList}">
<div id="${g.gridId}">
    <h4><c:out value="${g.title}"/></h4>
    <p><c:out value="${g.kvmap.Remark}"/></p>
</div>
</c:forEach>
<c:if test="${noOfPages > 1}">
<p>Page <c:forEach var="p" begin="1" end="${noOfPages}">
    <form method="post" action="${base}/${empty newRemarkList ? 'page' : 'search'}${q}" style="display:inline"><input type="hidden" name="page" value="${p}">
    <%-- after a search, its pages carry the search's filter --%>
    <c:if test="${not empty newRemarkList}"><c:forEach var="f" items="workOrderId:WorkOrderId,circuitId:CircuitId,serviceOrderId:ServiceOrderId,serviceInstanceId:ServiceInstanceId,isInternal:IsInternal,remarkType:item,remarkLevel:Level">
        <c:set var="kv" value="${f.split(':')}"/><input type="hidden" name="${kv[0]}" value="<c:out value='${searchCriteria[kv[1]]}'/>"></c:forEach></c:if>
        <button type="submit"<c:if test="${p == currentPage}"> disabled</c:if>>${p}</button></form>
</c:forEach></p>
</c:if>
<script>
document.querySelectorAll('form.ajax').forEach(function (f) {
    f.onsubmit = function () {
        fetch(f.action, {method: 'POST', body: new URLSearchParams(new FormData(f))})
            .then(function (r) { return r.text(); })
            .then(function (t) { if (t == 'success') location.reload(); else document.getElementById('result').textContent = t; });
        return false;
    };
});
</script>
