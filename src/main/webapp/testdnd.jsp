<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Drag and drop test</title></head>
<body>
<h1>Drag and drop test</h1>
<p>Drag a box into the area below.</p>
<div id="box1" draggable="true" ondragstart="event.dataTransfer.setData('text', this.id)" style="border: 1px solid; width: 80px">Box 1</div>
<div id="box2" draggable="true" ondragstart="event.dataTransfer.setData('text', this.id)" style="border: 1px solid; width: 80px">Box 2</div>
<div id="target" ondragover="event.preventDefault()" ondrop="event.preventDefault(); this.appendChild(document.getElementById(event.dataTransfer.getData('text')))"
     style="border: 2px dashed; min-height: 100px; margin-top: 10px">Drop here</div>
<p><a href="${pageContext.request.contextPath}/">Home</a></p>
</body>
</html>
