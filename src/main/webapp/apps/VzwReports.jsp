<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>VZW Reports</title></head>
<body>
<h1>VZW Reports</h1>
<p>User <c:out value="${sessionScope.SM_USER}"/> | <a href="${ctx}/">Home</a> | <a href="${ctx}/vzw/order/search">VZW order search</a></p>

<form id="search" method="post" action="${ctx}/vzw/reports/execute">
    <input type="hidden" name="formSubmitFlag" value="true">
    <input type="hidden" name="dateType" value="Create Date">
    <p>Report <select name="reportType"><option>Order Details</option><option>Task Assignment</option></select></p>
    <p>Create date
    <label><input type="radio" name="dateRadios" value="oneday" checked> one day</label>
    <label><input type="radio" name="dateRadios" value="range"> range</label>
    <input type="date" name="dateOne"> to <input type="date" name="dateTwo"></p>
    <p>Region <select name="region" multiple size="4">
        <option>Northeast</option><option>Southeast</option><option>Central</option><option>West</option></select>
    User id <input name="vzid"> (order owner, or task assignee)</p>
    <button type="submit">Run</button>
</form>
<c:set var="sortname" value="ORDERNUMBER"/>
<c:set var="excel" value="${ctx}/vzw/reports/excel"/>
<%@ include file="/WEB-INF/searchGrid.jspf" %>
</body>
</html>
