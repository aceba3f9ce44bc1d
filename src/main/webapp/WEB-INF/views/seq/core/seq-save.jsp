<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>${isAdd == 'true' ? '新增序列' : '修改序列'}</title>
</head>
<body>
<h2>${isAdd == 'true' ? '新增序列' : '修改序列'}</h2>
<form onsubmit="return save(this, 'list.action')">
	<input type="hidden" name="formToken" value="${sessionScope.formToken}">
	<input type="hidden" name="isAdd" value="${isAdd}">
	<table>
		<tr><th>序列名称</th><td><input name="seqEname" value="${StringEscapeUtils.escapeHtml(item.seqEname)}" required ${isAdd == 'true' ? '' : 'readonly'}></td></tr>
		<tr><th>中文名称</th><td><input name="seqCname" value="${StringEscapeUtils.escapeHtml(item.seqCname)}"></td></tr>
		<tr><th>步长</th><td><input name="stepValue" type="number" value="${item.stepValue}"></td></tr>
		<tr><th>起始值</th><td><input name="startValue" type="number" value="${item.startValue}"></td></tr>
		<tr><th>下一个值</th><td><input name="nextValue" type="number" value="${item.nextValue}"></td></tr>
		<tr><th>更新次数</th><td><input name="updateCount" type="number" value="${item.updateCount}"></td></tr>
		<tr><th>首次获取时间</th><td><input name="firstGetTime" value="${StringEscapeUtils.escapeHtml(item.firstGetTime)}"></td></tr>
		<tr><th>最后获取时间</th><td><input name="lastGetTime" value="${StringEscapeUtils.escapeHtml(item.lastGetTime)}"></td></tr>
	</table>
	<button>保存</button> <a href="list.action">返回</a>
</form>
</body>
</html>
