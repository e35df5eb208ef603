<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Transfer</title></head>
<body>
<h1>Transfer <c:out value="${param.type}"/> of order <c:out value="${param.order}"/></h1>
<form method="post" action="${ctx}/app/transfer/doTransfer">
    <c:forEach var="name" items="order,taskId,type,orderType,lob,ordersource">
    <input type="hidden" name="${name}" value="<c:out value='${param[name]}'/>">
    </c:forEach>
    <input type="hidden" name="teamnet" value="<c:out value='${sessionScope.PCSession.user.teamnetId}'/>">
    <p><c:forEach var="to" items="myself,user,workpool,workgroup">
        <label><input type="radio" name="transferType" value="${to}"${to == 'myself' ? ' checked' : ''} onchange="workpools()"> ${to}</label>
    </c:forEach></p>
    <p><label>Workgroup <select name="workgroup" onchange="workpools()"></select></label>
        <label>Workpool <select name="workpool" onchange="users()"></select></label>
        <label>User <select name="transferto"></select></label></p>
    <p><label>Remarks <input name="remarks"></label> <button type="submit">Transfer</button></p>
</form>
<form method="post" action="${ctx}/app/transfer/close">
    <input type="hidden" name="agentAction" value="TASKCLOSE">
    <button type="submit">Close</button>
</form>
<script>
var form = document.forms[0];
function fill(select, path, data) {
    fetch('${ctx}/app/transfer/' + path, {method: 'POST', body: new URLSearchParams(data)}).then(function (r) { return r.text(); }).then(function (t) {
        select.innerHTML = '<option></option>';
        t.split(',').filter(Boolean).forEach(function (v) { select.add(new Option(v)); });
    });
}
function workgroups() { fill(form.workgroup, 'workgroupforUser', {teamnetId: form.teamnet.value}); }
function workpools() {
    if (form.transferType.value == 'myself') fill(form.workpool, 'workpoolForUserWorkgroup', {workgroup: form.workgroup.value, teamnetId: form.teamnet.value});
    else fill(form.workpool, 'workpoolForWorkgroup', {workgroup: form.workgroup.value});
}
workgroups();
function users() { fill(form.transferto, 'userForWorkpoolWorkgroup', {workpool: form.workpool.value, workgroup: form.workgroup.value}); }
</script>
</body>
</html>
