<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Home</title></head>
<body>
<h1>Home</h1>
<p>User <c:out value="${sessionScope.SM_USER}"/> |
    <a href="${ctx}/applications">Applications</a> |
    <a href="${ctx}/TestLogin">Log in as another user</a> |
    <a href="${ctx}/about">About</a> | <a href="${ctx}/demo">Demo</a> | <a href="${ctx}/styleguide">Style guide</a> |
    <a href="${ctx}/TestDND">Drag and drop test</a> | <a href="${ctx}/app/sample/widget/test">Sample widget</a> |
    <a href="${ctx}/user/preferences">Preferences</a></p>
<form method="post" action="${ctx}/user/preferences/add">
    Order Manager panels: order <input name="omPanelOrder" value="<c:out value='${sessionScope.PCSession.user.preferences.omPanelOrder}'/>">
    open on load <input name="omPanelOpenOnLoad" value="<c:out value='${sessionScope.PCSession.user.preferences.omPanelOpenOnLoad}'/>">
    <button type="submit">Save preferences</button>
</form>
<c:if test="${isCcUser == 'true'}">
    <p>Agent status: <span id="agentStatus"><c:out value="${initialStatus}"/></span>
        <button type="button" onclick="statusList()">Change</button></p>
    <div id="statusList"></div>
    <script>
    function post(path, data) {
        return fetch('${ctx}/agentStatus/' + path, {method: 'POST', body: new URLSearchParams(data)}).then(function (r) { return r.text(); });
    }
    function statusList() { post('taskStatus', {}).then(function (t) { document.getElementById('statusList').innerHTML = t; }); }
    function sendNew(td) {
        var value = td.textContent;
        post('update', {setNewDisposition: value, action: value == 'AVAILABLE' ? 'fromAvailable' : 'fromUpdate'}).then(function (t) {
            if (t) document.getElementById('agentStatus').innerHTML = t;
            document.getElementById('statusList').textContent = t ? '' : 'The status was not changed.';
        });
    }
    </script>
</c:if>
<table border="1">
    <tr><th>Application</th><th>Sizes</th><th>Refresh</th><th>Arguments</th><th>Favorites</th><th>Position and size</th></tr>
    <c:forEach var="app" items="${it}">
    <tr class="tile" id="tile-${app.ID}">
        <td><a href="<c:out value='${app.APP_URL}'/>"<c:if test="${app.EXTERNAL == 'true'}"> target="_blank"</c:if>><c:out value="${app.APPNAME}"/></a>
            <c:if test="${app.NORESIZE == 'true'}">(fixed size)</c:if>
            <c:if test="${not empty app.APP_URL}"><c:url var="tileUrl" value="${app.APP_URL}"><c:param name="w" value="${app.WIDTH}"/><c:param name="h" value="${app.HEIGHT}"/>
                <c:forEach var="arg" items="${fn:split(app.ARGS, ',')}"><c:param name="${fn:substringBefore(arg, ':')}" value="${fn:substringAfter(arg, ':')}"/></c:forEach>
            </c:url><a class="tileview" href="<c:out value='${tileUrl}'/>">in its tile</a></c:if></td>
        <td><c:out value="${app.SIZES}"/></td>
        <td><c:out value="${app.REFRESH}"/></td>
        <td><c:out value="${app.ARGS}"/></td>
        <td><c:forEach var="fav" items="${app.FAVORITES}"><c:if test="${fav.NAME != 'single_instance'}"><div class="favorite"><c:out value="${fav.VALUE}"/></div></c:if></c:forEach></td>
        <td>
            <form method="post" action="${ctx}/">
                <input type="hidden" name="id" value="${app.ID}">
                x <input name="x" value="${app.X}" size="2"> y <input name="y" value="${app.Y}" size="2">
                width <input name="width" value="${app.WIDTH}" size="2"> height <input name="height" value="${app.HEIGHT}" size="2">
                <button type="submit">Save</button>
            </form>
            <form method="post" action="${ctx}/applications/delete"><input type="hidden" name="id" value="${app.ID}"><button type="submit">Remove</button></form>
        </td>
    </tr>
    </c:forEach>
</table>
</body>
</html>
