<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<om:msgs/>
<h3>Primary Information</h3>
<table><c:forEach var="e" items="${resource.kvmap_pi}"><tr><th align="left"><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr>
</c:forEach></table>
<h3>More Information</h3>
<%-- the resource marks the hot cut indicator up in red --%>
<table><c:forEach var="e" items="${resource.kvmap_md}"><tr><th align="left"><c:out value="${e.key}"/></th><td><c:out value="${e.value}" escapeXml="${e.key != 'Hot Cut Indicator'}"/></td></tr>
</c:forEach></table>
<h3>Customer and Billing</h3>
<table><c:forEach var="e" items="${resource.kvmap_cbi}"><tr><th align="left"><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr>
</c:forEach></table>
