<%@ include file="/WEB-INF/views/common/head.jspf" %>
<title>数据字典条目树</title>
</head>
<body>
<h2>数据字典条目树 ${StringEscapeUtils.escapeHtml(cateEname)}</h2>
<input type="hidden" id="cateEname" value="${StringEscapeUtils.escapeHtml(cateEname)}">
<a href="#" onclick="location.href = 'add.action?' + new URLSearchParams({ cateEname: cate }); return false;">新增条目</a>
<a href="#" onclick="location.href = 'list.action?' + new URLSearchParams({ cateEname: cate }); return false;">列表</a>
<ul id="tree"></ul>
<script>
var cate = document.getElementById('cateEname').value;
// 加载一层节点：无id为顶层，有id为该条目的子条目
function load(ul, id) {
	var q = new URLSearchParams({ cateEname: cate });
	if (id) {
		q.set('id', id);
	}
	fetch('list!tree.action?' + q).then(function (r) { return r.json(); }).then(function (items) {
		items.forEach(function (item) {
			var li = document.createElement('li'), sub = null;
			if (item.state === 'closed') {
				link(li, ['[+]', function () {
					if (!sub) {
						sub = document.createElement('ul');
						li.appendChild(sub);
						load(sub, item.itemId);
					} else {
						sub.hidden = !sub.hidden;
					}
				}]);
			}
			li.appendChild(document.createTextNode(item.itemText + ' (' + item.itemValue + ') '));
			link(li, ['添加子条目', 'add.action?' + new URLSearchParams({ cateEname: cate, fatherId: item.itemId })]);
			link(li, ['修改', 'edit.action?id=' + encodeURIComponent(item.itemId)]);
			link(li, ['删除', function () { remove({ id: item.itemId, cateEname: cate }, function () { location.reload(); }); }]);
			ul.appendChild(li);
		});
	});
}
load(document.getElementById('tree'));
</script>
</body>
</html>
