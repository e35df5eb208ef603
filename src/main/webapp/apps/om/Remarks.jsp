<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<style>.strike { text-decoration: line-through; }</style>
<om:msgs/>
<form class="ajax" method="post" action="${ctx}/apps/ordermanager/Remarks/add">
    <input type="hidden" name="orderId" value="<c:out value='${omReq.orderId}'/>">
    <textarea name="remark" rows="3" cols="60"></textarea>
    <button type="submit">Add remark</button>
</form>
<%-- the remark text and the strike checkbox arrive as escaped HTML --%>
<form class="ajax" method="post" action="${ctx}/apps/ordermanager/Remarks/strike">
<c:forEach var="note" items="${resource.orderNotes}">
    <p>Version <c:out value="${note.Version}"/></p>
    <table border="1">
        <tr><th>Time</th><th>Remark</th><th>Strike</th></tr>
        <c:forEach var="sn" items="${note.SystemNotes}">
        <tr><c:forEach var="col" items="${resource.colNames}"><td>${sn[col]}</td></c:forEach></tr>
        </c:forEach>
    </table>
</c:forEach>
    <button type="submit">Strike / unstrike the chosen remarks</button>
</form>
<p id="result"></p>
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
