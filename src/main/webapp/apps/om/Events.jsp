<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<c:set var="rs" value="${resource.resultSet}"/>
<c:if test="${rs.rowCount > 0}">
<table border="1">
    <tr><c:forEach var="col" items="${rs.metaData}"><th><c:out value="${col.label}"/></th></c:forEach></tr>
    <c:forEach var="row" items="${rs.rows}">
    <tr><c:forEach var="col" items="${rs.metaData}"><td><c:out value="${row[col.name]}"/></td></c:forEach></tr>
    </c:forEach>
</table>
</c:if>
