<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<c:forEach var="g" items="${EzsttausDetailsList}"><om:grid g="${g}"/></c:forEach>
