<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<h1>Login</h1>
<form method="post" action="${pageContext.request.contextPath}/TestLogin">
    <label>User id (VZID) <input type="text" name="vzid" autofocus></label>
    <button type="submit">Log in</button>
</form>
</body>
</html>
