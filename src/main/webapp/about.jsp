<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>About</title></head>
<body>
<h1>About the PC portal</h1>
<p>The portal for order management and work queues: your applications on Home, the work lists of
    your views, your tasks and the orders behind them.</p>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body>
</html>
