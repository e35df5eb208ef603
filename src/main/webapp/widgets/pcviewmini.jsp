<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:url var="open" value="/app/pcview"><c:param name="View Name" value="${it.view_name}"/></c:url>
<div class="pcviewmini"><a href="${open}"><c:out value="${it.view_name}"/></a> <c:out value="${it.view_type}"/>:
    <span class="count"><c:out value="${it.total_count}"/></span> tasks</div>
