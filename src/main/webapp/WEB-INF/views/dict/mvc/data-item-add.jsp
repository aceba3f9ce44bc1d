<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>${empty item.itemId ? '新增条目' : '修改条目'}</title>
</head>
<body>
<h2>${empty item.itemId ? '新增条目' : '修改条目'}</h2>
<form onsubmit="return save(this, 'list.action?' + new URLSearchParams({ cateEname: this.cateEname.value }))">
	<input type="hidden" name="formToken" value="${sessionScope.formToken}">
	<table>
		<tr><th>主键</th><td><input name="itemId" value="${item.itemId}" readonly></td></tr>
		<tr><th>科目标识</th><td><input name="cateEname" value="${StringEscapeUtils.escapeHtml(item.cateEname)}" required></td></tr>
		<tr><th>条目值</th><td><input name="itemValue" value="${StringEscapeUtils.escapeHtml(item.itemValue)}" required></td></tr>
		<tr><th>条目名称</th><td><input name="itemText" value="${StringEscapeUtils.escapeHtml(item.itemText)}"></td></tr>
		<tr><th>备注</th><td><input name="itemRemark" value="${StringEscapeUtils.escapeHtml(item.itemRemark)}"></td></tr>
		<tr><th>状态</th><td><select name="itemStatus">
			<option value="1">生效</option><option value="0" ${item.itemStatus == '0' ? 'selected' : ''}>停用</option></select></td></tr>
		<tr><th>层级</th><td><input name="treeLevel" value="${StringEscapeUtils.escapeHtml(item.treeLevel)}"></td></tr>
		<tr><th>父条目主键</th><td><input name="fatherId" value="${StringEscapeUtils.escapeHtml(item.fatherId)}" readonly></td></tr>
		<tr><th>父条目值</th><td><input name="fatherValue" value="${StringEscapeUtils.escapeHtml(item.fatherValue)}" readonly></td></tr>
		<tr><th>主键路径</th><td><input name="fullEname" value="${StringEscapeUtils.escapeHtml(item.fullEname)}" readonly></td></tr>
		<tr><th>名称路径</th><td><input name="fullCname" value="${StringEscapeUtils.escapeHtml(item.fullCname)}" readonly></td></tr>
		<tr><th>子条目数</th><td><input name="subCount" value="${item.subCount}" readonly></td></tr>
		<tr><th>创建时间</th><td><input name="createTime" value="${item.createTime}" readonly></td></tr>
		<tr><th>修改时间</th><td><input name="updateTime" value="${item.updateTime}" readonly></td></tr>
	</table>
	<button>保存</button> <a href="#" onclick="history.back(); return false;">返回</a>
</form>
</body>
</html>
