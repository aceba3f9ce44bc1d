<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>数据字典科目</title>
</head>
<body>
<h2>数据字典科目</h2>
<form id="filter" onsubmit="grid.load(1); return false;">
	科目标识 <input name="cateEname"> 科目名称 <input name="cateCname">
	状态 <select name="cateStatus"><option value="1">生效</option><option value="0">停用</option></select>
	<button>查询</button> <a href="add.action">新增科目</a>
</form>
<table>
	<thead><tr><th>科目标识</th><th>科目名称</th><th>状态</th><th>所属系统</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<div id="pager"></div>
<script>
var grid = new Grid(document.getElementById('filter'), ['cateEname', 'cateCname', 'cateStatus', 'sysEname'],
	function (row) {
		var cate = encodeURIComponent(row.cateEname);
		return [['条目', '../item/list.action?cateEname=' + cate], ['树形', '../item/tree.action?cateEname=' + cate],
			['修改', 'edit.action?id=' + encodeURIComponent(row.cateId)],
			['删除', function () { grid.del({ id: row.cateId, cateEname: row.cateEname }); }]];
	});
grid.load(1);
</script>
</body>
</html>
