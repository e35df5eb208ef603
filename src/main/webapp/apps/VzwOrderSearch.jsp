<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="ctx" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>VZW Order Search</title></head>
<body>
<h1>VZW Order Search</h1>
<p>User <c:out value="${it.vzid}"/> | <a href="${ctx}/">Home</a> | <a href="${ctx}/vzw/reports">VZW reports</a></p>

<form id="search" method="post" action="${ctx}/vzw/order/search/execute">
    <input type="hidden" name="formSubmitFlag" value="true">
    <p>Order number <input name="orderNumber"> (searches by it alone)</p>
    <p>Order type <select name="orderType" multiple size="3">
        <option value="I">Install</option><option value="C">Change</option><option value="O">Disconnect</option></select>
    Status <select name="status" multiple size="4">
        <option>Open</option><option>Pending</option><option>Completed</option><option>Cancelled</option></select>
    Region <select name="region" multiple size="4">
        <option>Northeast</option><option>Southeast</option><option>Central</option><option>West</option></select></p>
    <p>Product <select name="product" multiple size="4">
        <option>Ethernet</option><option>DS1</option><option>DS3</option><option>Fiber</option></select>
    Vendor <select name="vendor" multiple size="4">
        <option>AT&amp;T</option><option>CenturyLink</option><option>Frontier</option><option>Windstream</option></select>
    ICSC <select name="icsc" multiple size="4">
        <option>SW01</option><option>NE01</option><option>CE01</option><option>WE01</option></select></p>
    <p><select name="dateType"><option>Create Date</option><option>FOC Due Date</option><option>Desired Due Date</option></select>
    <label><input type="radio" name="dateRadios" value="oneday" checked> one day</label>
    <label><input type="radio" name="dateRadios" value="range"> range</label>
    <input type="date" name="dateOne"> to <input type="date" name="dateTwo"></p>
    <p>Circuit <input name="segment"> PON <input name="pon"> Site <input name="siteName"></p>
    <p>LEC order number <input name="lecOrder"> Project <input name="project">
    <label><input type="checkbox" name="onlyForMe"> only my orders</label></p>
    <button type="submit">Search</button>
</form>
<c:set var="sortname" value="ORDER_NUMBER"/>
<c:set var="excel" value="${ctx}/vzw/order/search/excel"/>
<%@ include file="/WEB-INF/searchGrid.jspf" %>
</body>
</html>
