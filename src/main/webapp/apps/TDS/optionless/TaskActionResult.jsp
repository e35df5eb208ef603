<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- once on a page that includes task action forms: posts them and shows their answer --%>
<p id="taskResult"></p>
<script>
// The task actions read their fields from the query string; an empty answer is success
document.addEventListener('submit', function (e) {
    if (!e.target.classList.contains('taskAction')) return;
    e.preventDefault();
    fetch(e.target.action + '?' + new URLSearchParams(new FormData(e.target)), {method: 'POST'})
        .then(function (r) { return r.text(); })
        .then(function (t) { document.getElementById('taskResult').textContent = t ? 'Failed: ' + t : 'Done'; });
});
</script>
