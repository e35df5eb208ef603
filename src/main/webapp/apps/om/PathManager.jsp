<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h3>Path Manager</h3>
<p>Order <c:out value="${omReq.orderNum}"/> version <c:out value="${omReq.orderVer}"/></p>
