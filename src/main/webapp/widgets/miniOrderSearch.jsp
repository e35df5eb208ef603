<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<table border="1" class="miniOrderSearch">
    <tr><th>Order number</th><th>Version</th><th>Line of business</th><th>Order type</th><th>Status</th></tr>
    <c:forEach var="o" items="${it}">
    <tr>
        <td><a href="${ctx}/apps/ordermanager?orderId=${o.ORDER_ID}&amp;orderNum=<c:out value='${o.ORDER_NUMBER}'/>&amp;orderVer=<c:out value='${o.ORDER_VERSION}'/>"><c:out value="${o.ORDER_NUMBER}"/></a></td>
        <td><c:out value="${o.ORDER_VERSION}"/></td>
        <td><c:out value="${o.LOB}"/></td>
        <td><c:out value="${o.ORDER_TYPE}"/></td>
        <td><c:out value="${o.ORDER_STATUS}"/></td>
    </tr>
    </c:forEach>
</table>
