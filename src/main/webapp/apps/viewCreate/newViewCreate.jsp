<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>View editor</title></head>
<body>
<h1>View editor</h1>
<c:choose><c:when test="${not empty param.viewId}">
<p>Editing <c:forEach var="view" items="${it}"><c:out value="${view.value}"/></c:forEach> | <a href="${ctx}/apps/pcview/create">New view</a></p>
</c:when><c:otherwise>
<h2>Your views</h2>
<ul><c:forEach var="view" items="${it}"><c:url var="open" value="/app/pcview"><c:param name="View Name" value="${view.value}"/></c:url>
    <li class="view"><a href="${open}"><c:out value="${view.value}"/></a> | <a href="?viewId=${view.key}">Edit</a> |
        <form method="post" action="${ctx}/apps/pcview/create/delete?viewId=${view.key}" style="display:inline"><button type="submit">Delete</button></form></li>
</c:forEach></ul>
</c:otherwise></c:choose>
<form id="view">
    <input type="hidden" name="viewId" value="<c:out value='${param.viewId}'/>">
    <p>Name <input name="name"> Type <select name="type"><option>TASK</option><option>ORDER</option></select></p>
    <p>Users <input name="teams" list="users" size="40"> Workpools <input name="workPools" list="workpools" size="40"> (separate with commas)</p>
    <datalist id="users"></datalist><datalist id="workpools"></datalist>
    <h2>Columns</h2><div id="columns"></div>
    <h2>Filters</h2><div id="filters"></div>
    <p><button type="button" onclick="save('')">Save</button> <button type="button" onclick="save('/preview')">Save and preview</button></p>
</form>
<p id="message"></p>
<div id="preview"></div>
<form action="${ctx}/apps/pcview/create/views">Views of user <input name="user"> <button type="submit">List</button></form>
<form action="${ctx}/apps/pcview/create/viewId">Id of view <input name="viewName"> of user <input name="vzid"> <button type="submit">Find</button></form>
<script>
var base = '${ctx}/apps/pcview/create', f = document.getElementById('view');
function load(id, path) {
    fetch(base + path).then(function (r) { return r.text(); }).then(function (t) { document.getElementById(id).innerHTML = t; });
}
function list(text) { return text.split(',').map(function (s) { return s.trim(); }).filter(Boolean); }
function lookup(input, path, listId) {
    input.oninput = function () {
        var last = list(input.value).pop();
        if (last) fetch(base + path + encodeURIComponent(last)).then(function (r) { return r.text(); }).then(function (t) {
            document.getElementById(listId).innerHTML = (t ? JSON.parse(t) : []).map(function (v) { return '<option value="' + v + '">'; }).join('');
        });
    };
}
lookup(f.teams, '/users?teamnetId=', 'users');
lookup(f.workPools, '/workpools?workpool=', 'workpools');
f.type.onchange = function () { load('columns', '/columnsByType?viewType=' + f.type.value); load('filters', '/filtersByType?viewType=' + f.type.value); };
if (f.viewId.value) {
    fetch(base + '/viewInfo?viewId=' + f.viewId.value).then(function (r) { return r.json(); }).then(function (v) {
        f.name.value = v.name; f.type.value = v.type; f.teams.value = v.teams.join(','); f.workPools.value = v.workPools.join(',');
    });
    load('columns', '/columnsByViewId?viewId=' + f.viewId.value);
    load('filters', '/filtersByViewId?viewId=' + f.viewId.value);
} else {
    f.type.onchange();
}
function save(path) {
    var view = {viewId: +f.viewId.value || null, name: f.name.value, type: f.type.value,
        teams: list(f.teams.value), workPools: list(f.workPools.value), columns: [], filters: []};
    document.querySelectorAll('#columns input:checked').forEach(function (c) {
        var d = c.dataset;
        view.columns.push({columnId: d.id, columnDescription: d.desc, position: +d.position, sortOrder: +d.sortOrder,
            sortType: d.sortType, systemOnly: d.systemOnly, colWidth: +d.width});
    });
    document.querySelectorAll('#filters tr.filter').forEach(function (tr) {
        var values = Array.prototype.map.call(tr.querySelectorAll('input:checked'), function (c) { return c.value; });
        if (values.length) view.filters.push({title: tr.dataset.title, filterColumn: values});
    });
    fetch(base + path, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(view)})
        .then(function (r) { return r.text(); }).then(function (t) {
            if (path) {
                document.getElementById('preview').innerHTML = t;
                t = document.getElementById('previewId').dataset.id;
            }
            document.getElementById('message').textContent = /^\d+$/.test(t) ? 'Saved as view ' + t : t;
            if (/^\d+$/.test(t)) f.viewId.value = t;
        });
}
</script>
</body>
</html>
