<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="dc" value="${pageContext.request.contextPath}/apps/admin/datacloud"/>
<!DOCTYPE html>
<html>
<head><title>New data source</title></head>
<body>
<h1>New data source</h1>
<p><a href="${dc}">Data services</a> (a source saved under an existing name replaces it)</p>
<form id="source">
    <label>Name <input name="sourceName" size="40"></label><br>
    <label>Type <select name="sourceType"><c:forEach var="t" items="${it}"><option><c:out value="${t}"/></option></c:forEach></select></label><br>
    <label>Source <input name="source" size="60" value="jdbc.IPSMDataSource"></label><br>
    <label>Request<br><textarea name="request" rows="8" cols="80"></textarea></label><br>
    <label>Key column <input name="key_column" value="-1" size="3"></label><br>
    <button type="submit">Save</button>
</form>
<p id="answer"></p>
<script>
var form = document.getElementById('source');
form.onsubmit = function () {
    var bean = Object.fromEntries(new FormData(form));
    bean.key_column = parseInt(bean.key_column, 10);
    fetch('${dc}/source/new', {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(bean)})
        .then(function (r) { return r.text(); }).then(function (t) { document.getElementById('answer').textContent = t; });
    return false;
};
</script>
</body>
</html>
