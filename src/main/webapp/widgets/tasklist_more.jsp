<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<c:forEach var="t" items="${it}">
    <tr class="task" id="task-${t.TASK_ID}"><td><a href="<c:out value='${t.TDS_LINK}'/>"><c:out value="${t.TASK_NAME}"/></a></td>
        <td><c:out value="${t.ORDNBR_TYPE}"/></td><td><c:out value="${t.ORDER_VERSION}"/></td><td><c:out value="${t.LINE_OF_BUSINESS}"/></td></tr>
</c:forEach>
<c:if test="${fn:length(it) == 25}">
    <tr class="more"><td colspan="4"><form method="post" action="${pageContext.request.contextPath}/widget/tasklist/more"
        onsubmit="var f = this; fetch(f.action, {method: 'POST', body: new URLSearchParams(new FormData(f))}).then(function (r) { return r.text(); }).then(function (t) { f.closest('tr').outerHTML = t; }); return false;">
        <input type="hidden" name="start" value="${next_start}"><button type="submit">More</button></form></td></tr>
</c:if>
