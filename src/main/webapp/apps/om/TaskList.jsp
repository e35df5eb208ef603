<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<table border="1">
<tr><c:forEach var="m" items="${it.metaData}"><th><c:out value="${m.label}"/></th></c:forEach><th>Elapsed (h:m)</th></tr>
<c:forEach var="r" items="${it.rows}"><tr><c:forEach var="m" items="${it.metaData}"><td><c:out value="${r[m.name]}"/></td></c:forEach><td><c:out value="${r.HHMM}"/></td></tr>
</c:forEach>
</table>
