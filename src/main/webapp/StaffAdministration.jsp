<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="url" value="${pageContext.request.contextPath}/staffAdministration"/>
<!DOCTYPE html>
<html>
<head><title>Staff administration</title></head>
<body>
<h1>Staff administration</h1>
<p>Workgroups: <c:forEach var="wg" items="${it.allWgList}" varStatus="s"><c:out value="${wg}"/><c:if test="${!s.last}">, </c:if></c:forEach></p>
<form id="search">Find a user (id or name, 4 characters or more) <input name="search"> <button type="submit">Find</button></form>
<p id="message"></p>
<table border="1" id="users"></table>
<h2 id="user"></h2>
<p>Member of: <span id="usrWg"></span></p>
<p>Available: <span id="allWg"></span></p>
<script>
var search = document.getElementById('search');
function get(path, show) {
    fetch('${url}' + path).then(function (r) { return r.text(); }).then(function (t) {
        try { show(JSON.parse(t)); document.getElementById('message').textContent = ''; } catch (e) { document.getElementById('message').textContent = t; }
    });
}
search.onsubmit = function () {
    get('/autocomplete?search=' + encodeURIComponent(search.search.value), function (list) {
        var t = document.getElementById('users');
        t.innerHTML = '<tr><th>Id</th><th>Name</th><th>RACF id</th><th>Type</th><th>E-mail</th><th>Inactive</th></tr>';
        list.forEach(function (u) {
            var tr = t.insertRow(), a = document.createElement('a');
            a.href = '#';
            a.textContent = u.vzId;
            a.onclick = function () {
                get('/userWorkgroups?teamnetId=' + encodeURIComponent(u.teamnetId), function (dto) {
                    document.getElementById('user').textContent = u.vzId + ' (' + u.teamnetId + ')';
                    document.getElementById('usrWg').textContent = dto.usrWgList.join(', ');
                    document.getElementById('allWg').textContent = dto.allWgList.join(', ');
                });
                return false;
            };
            tr.insertCell().appendChild(a);
            [u.lastName + ', ' + u.firstName, u.racfId, u.userType, u.email, (u.inactiveStart || '') + ' - ' + (u.inactiveEnd || '')]
                .forEach(function (v) { tr.insertCell().textContent = v == null ? '' : v; });
        });
    });
    return false;
};
</script>
</body>
</html>
