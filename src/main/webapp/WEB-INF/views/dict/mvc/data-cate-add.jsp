<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>${empty item.cateId ? '新增科目' : '修改科目'}</title>
</head>
<body>
<h2>${empty item.cateId ? '新增科目' : '修改科目'}</h2>
<form onsubmit="return save(this, 'list.action')">
	<input type="hidden" name="formToken" value="${sessionScope.formToken}">
	<input type="hidden" name="oldCateEname" value="${StringEscapeUtils.escapeHtml(item.cateEname)}">
	<table>
		<tr><th>主键</th><td><input name="cateId" value="${item.cateId}" readonly></td></tr>
		<tr><th>科目标识</th><td><input name="cateEname" value="${StringEscapeUtils.escapeHtml(item.cateEname)}" required></td></tr>
		<tr><th>科目名称</th><td><input name="cateCname" value="${StringEscapeUtils.escapeHtml(item.cateCname)}"></td></tr>
		<tr><th>状态</th><td><select name="cateStatus">
			<option value="1">生效</option><option value="0" ${item.cateStatus == '0' ? 'selected' : ''}>停用</option></select></td></tr>
		<tr><th>所属系统</th><td><input name="sysEname" value="${StringEscapeUtils.escapeHtml(item.sysEname)}"></td></tr>
		<tr><th>创建时间</th><td><input name="createTime" value="${item.createTime}" readonly></td></tr>
		<tr><th>修改时间</th><td><input name="updateTime" value="${item.updateTime}" readonly></td></tr>
	</table>
	<button>保存</button> <a href="list.action">返回</a>
</form>
</body>
</html>
