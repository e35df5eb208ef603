<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Style guide</title></head>
<body>
<h1>Style guide</h1>
<p>How the portal's pages are written: plain HTML, one heading per page, data in tables, actions as
    forms with a button.</p>
<h2>Heading of a section</h2>
<p>Text, a <a href="${pageContext.request.contextPath}/">link</a> and <em>emphasis</em>.</p>
<table border="1">
    <tr><th>Column</th><th>Column</th></tr>
    <tr><td>Value</td><td>Value</td></tr>
</table>
<form onsubmit="return false">
    <label>Text <input name="text"></label>
    <label>Choice <select name="choice"><option>One</option><option>Two</option></select></label>
    <label><input type="checkbox" name="flag"> Flag</label>
    <button type="submit">Button</button>
</form>
</body>
</html>
