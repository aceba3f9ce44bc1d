<%@ include file="data-cate-add.jsp" %>
