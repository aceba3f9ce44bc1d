<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>序列管理</title>
</head>
<body>
<h2>序列管理</h2>
<form id="filter" onsubmit="grid.load(1); return false;">
	序列名称 <input name="filter_seqEname"> 中文名称 <input name="filter_seqCname">
	<button>查询</button> <a href="add.action">新增序列</a>
</form>
<table>
	<thead><tr><th>序列名称</th><th>中文名称</th><th>步长</th><th>起始值</th><th>下一个值</th><th>更新次数</th><th>首次获取时间</th><th>最后获取时间</th><th>操作</th></tr></thead>
	<tbody id="rows"></tbody>
</table>
<div id="pager"></div>
<script>
var grid = new Grid(document.getElementById('filter'),
	['seqEname', 'seqCname', 'stepValue', 'startValue', 'nextValue', 'updateCount', 'firstGetTime', 'lastGetTime'],
	function (row) {
		return [['修改', 'add.action?id=' + encodeURIComponent(row.seqEname)],
			['删除', function () { grid.del({ id: row.seqEname }); }]];
	});
grid.load(1);
</script>
</body>
</html>
