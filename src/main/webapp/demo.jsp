<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>Demo</title></head>
<body>
<h1>Demo</h1>
<p><a href="${ctx}/">Home</a> | <a href="${ctx}/applications">Applications</a></p>
<h2>Task list</h2>
<iframe src="${ctx}/widget/tasklist?w=4&amp;h=3" width="600" height="300"></iframe>
<h2>Sample widget</h2>
<iframe src="${ctx}/app/sample/widget?w=3&amp;h=2" width="300" height="100"></iframe>
<iframe src="${ctx}/app/sample/widget?w=8&amp;h=4" width="600" height="150"></iframe>
</body>
</html>
