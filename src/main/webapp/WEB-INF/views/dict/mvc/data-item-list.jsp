<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>数据字典条目</title>
</head>
<body>
<h2>数据字典条目 ${StringEscapeUtils.escapeHtml(param.cateEname)}</h2>
<form id="filter" onsubmit="grid.load(1); return false;">
	<input type="hidden" id="cateEname" name="cateEname" value="${StringEscapeUtils.escapeHtml(param.cateEname)}">
	条目名称 <input name="itemText"> 条目值 <input name="itemValue"> <button>查询</button>
	<a href="#" onclick="location.href = 'add.action?' + new URLSearchParams({ cateEname: cate }); return false;">新增条目</a>
	<a href="#" onclick="location.href = 'tree.action?' + new URLSearchParams({ cateEname: cate }); return false;">树形</a>
	<a href="../cate/list.action">科目</a>
</form>
<table>
	<thead><tr><th>条目值</th><th>条目名称</th><th>父条目值</th><th>状态</th><th>子条目数</th><th>名称路径</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<div id="pager"></div>
<script>
var cate = document.getElementById('cateEname').value;
var grid = new Grid(document.getElementById('filter'),
	['itemValue', 'itemText', 'fatherValue', 'itemStatus', 'subCount', 'fullCname'],
	function (row) {
		return [['添加子条目', 'add.action?' + new URLSearchParams({ cateEname: cate, fatherId: row.itemId })],
			['修改', 'edit.action?id=' + encodeURIComponent(row.itemId)],
			['删除', function () { grid.del({ id: row.itemId, cateEname: cate }); }]];
	});
grid.load(1);
</script>
</body>
</html>
