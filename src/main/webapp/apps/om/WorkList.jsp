<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<h3>Work List</h3>
<form method="get" action="${pageContext.request.contextPath}/apps/ordermanager/WorkList/worklist-redirect">
    Order id <input name="orderId" value="<c:out value='${omReq.orderId}'/>"> <button type="submit">Open the work list</button>
</form>
