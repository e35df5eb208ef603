<%@ tag body-content="empty" %>
<%@ attribute name="g" required="true" type="com.pelvatix.pc.rest.apps.om.UIAppCssGrid" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="om" tagdir="/WEB-INF/tags/om" %>
<%-- One grid of an Order Manager panel: its pairs, its table, then its child grids --%>
<fieldset id="<c:out value='${g.gridId}'/>"<c:if test="${not empty g.color}"> style="border-color:<c:out value='${g.color}'/>"</c:if>>
<legend><c:out value="${g.title}"/></legend>
<c:if test="${not empty g.kvmap}"><table>
<c:forEach var="e" items="${g.kvmap}"><tr><th align="left"><c:out value="${e.key}"/></th><td><c:out value="${e.value}"/></td></tr>
</c:forEach></table></c:if>
<c:if test="${g.datatbl != null}"><table border="1">
<tr><c:forEach var="m" items="${g.datatbl.metaData}"><th><c:out value="${m.label}"/></th></c:forEach></tr>
<c:forEach var="r" items="${g.datatbl.rows}"><tr><c:forEach var="m" items="${g.datatbl.metaData}"><td><c:out value="${r[m.name]}"/></td></c:forEach></tr>
</c:forEach></table></c:if>
<c:forEach var="child" items="${g.childGridList}"><om:grid g="${child}"/></c:forEach>
</fieldset>
