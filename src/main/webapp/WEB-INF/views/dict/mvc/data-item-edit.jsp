<%@ include file="data-item-add.jsp" %>
