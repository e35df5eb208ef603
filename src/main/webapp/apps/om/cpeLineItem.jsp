<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<c:if test="${cpeLineItemDetailsList == null}"><p class="msg">No details for this line item</p></c:if>
<c:forEach var="g" items="${cpeLineItemDetailsList}"><om:grid g="${g}"/></c:forEach>
