<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<div class="sample-widget mini"><c:out value="${empty param.Greeting ? 'Hello' : param.Greeting}"/> (small)</div>
