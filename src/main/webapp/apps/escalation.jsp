<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Escalation</title></head>
<body>
<h1>Escalate task <c:out value="${taskName}"/> (<c:out value="${taskId}"/>) of order <c:out value="${orderNumber}"/></h1>
<form method="get" action="${ctx}/VrmEscalation/Escalate">
    <input type="hidden" name="orderNumber" value="<c:out value='${orderNumber}'/>">
    <input type="hidden" name="taskId" value="<c:out value='${taskId}'/>">
    <input type="hidden" name="taskName" value="<c:out value='${taskName}'/>">
    <input type="hidden" name="vzid" value="<c:out value='${vzid}'/>">
    <label>Agent <input name="Escalation" list="agents" oninput="findAgents(this.value)"></label>
    <datalist id="agents"></datalist>
    <label>Type <select name="EscalateType"><option>Supervisor</option><option>Agent</option></select></label>
    <button type="submit">Escalate</button>
</form>
<form method="get" action="${ctx}/VrmEscalation/clearEscalate">
    <input type="hidden" name="orderNumber" value="<c:out value='${orderNumber}'/>">
    <button type="submit">Clear the escalation</button>
</form>
<script>
function findAgents(text) {
    fetch('${ctx}/VrmEscalation/esccomplete?search=' + encodeURIComponent(text)).then(function (r) { return r.text(); }).then(function (t) {
        var list = document.getElementById('agents');
        list.innerHTML = '';
        (t ? JSON.parse(t) : []).forEach(function (name) { list.appendChild(new Option(name)); });
    });
}
</script>
</body>
</html>
