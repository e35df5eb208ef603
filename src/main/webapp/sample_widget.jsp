<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Sample widget</title></head>
<body>
<h1>Sample widget</h1>
<p><a href="${ctx}/">Home</a></p>
<p>The widget at each tile width:</p>
<ul>
    <li><a href="${ctx}/app/sample/widget?w=2&amp;h=2">2 wide</a> (too small: no content)</li>
    <li><a href="${ctx}/app/sample/widget?w=3&amp;h=2">3 wide</a> (small)</li>
    <li><a href="${ctx}/app/sample/widget?w=8&amp;h=4">8 wide</a> (full)</li>
</ul>
</body>
</html>
