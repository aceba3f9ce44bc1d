/*
 * Drives the admin screens for dictionary categories and items through MVC: list views, grid data,
 * add and edit forms, and deletes. Every form() call renders a view and leaves a "formToken" in
 * the shared session, and submit() sends it back with the fields. Replies carry a flag, where "T"
 * is success and "F" or "H" is a refusal; which refusal letter appears depends on the case, as
 * each test shows. The grid endpoints return JSON with "total" and "rows".
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

/**
 * Jobs 7-13: the category and item screens and their forms.
 */
public class DictScreenTest extends WebTestBase {

	/**
	 * One session per test instance. A new instance is made for each test, so tokens never carry
	 * over between tests.
	 */
	private final MockHttpSession session = new MockHttpSession();

	/**
	 * Reads the category grid, with the filters passed as key/value pairs.
	 */
	private JSONObject cateGrid(String... kv) throws Exception {
		return JSONObject.fromObject(get("/dict/cate/list!data.action", kv));
	}

	/**
	 * Loads an item through its edit form's model. This lets the tests read fields such as
	 * subCount and fullCname the way the screen sees them.
	 */
	private DataItem itemOf(String id) throws Exception {
		return (DataItem) form(session, "/dict/item/edit.action", "id", id).getModel().get("item");
	}

	/**
	 * The name filter matches part of the name: "grid_b" finds "scr_grid_b". Adding cateStatus "0"
	 * drops it to zero, so categories made by cate() do not carry status "0".
	 */
	@Test
	public void categoryGridFiltersByNameAndStatus() throws Exception {
		assertEquals("dict/mvc/data-cate-list", form(session, "/dict/cate/list.action").getViewName());
		cate("scr_grid_a");
		cate("scr_grid_b");
		JSONObject grid = cateGrid("cateEname", "grid_b", "page", "1", "rows", "10");
		assertEquals(1, grid.getInt("total"));
		assertEquals("scr_grid_b", grid.getJSONArray("rows").getJSONObject(0).getString("cateEname"));
		assertEquals(0, cateGrid("cateEname", "grid_b", "cateStatus", "0").getInt("total"));
	}

	@Test
	public void categoryFormAddsOnceEditsAndRefusesATakenName() throws Exception {
		// The add form starts a new category with status "1".
		ModelAndView add = form(session, "/dict/cate/add.action");
		assertEquals("dict/mvc/data-cate-add", add.getViewName());
		assertEquals("1", ((DataCate) add.getModel().get("item")).getCateStatus());
		Object token = session.getAttribute("formToken");
		// Index 7 holds the cateId value. It is empty for an add and later set to the real id,
		// which turns the same save into an edit; index 3 holds the Chinese name.
		String[] fields = { "cateEname", "scr_form", "cateCname", "Form", "cateStatus", "1", "cateId", "" };
		assertEquals("T", submit(session, token, "/dict/cate/save.action", fields).getString("flag"));
		// Resending the spent token is refused with "F". A fresh token carrying the same name is
		// refused with "H", because the name is now taken.
		assertEquals("F", submit(session, token, "/dict/cate/save.action", fields).getString("flag"));
		form(session, "/dict/cate/add.action");
		assertEquals("H", submit(session, session.getAttribute("formToken"), "/dict/cate/save.action", fields).getString("flag"));

		fields[7] = cateGrid("cateEname", "scr_form").getJSONArray("rows").getJSONObject(0).getString("cateId");
		ModelAndView edit = form(session, "/dict/cate/edit.action", "id", fields[7]);
		assertEquals("dict/mvc/data-cate-edit", edit.getViewName());
		assertEquals("scr_form", ((DataCate) edit.getModel().get("item")).getCateEname());
		fields[3] = "Changed";
		assertEquals("T", submit(session, session.getAttribute("formToken"), "/dict/cate/save.action", fields).getString("flag"));
		assertEquals("Changed", cateGrid("cateEname", "scr_form").getJSONArray("rows").getJSONObject(0).getString("cateCname"));
	}

	@Test
	public void categoryWithTopLevelItemsKeepsItsNameAndIsNotDeleted() throws Exception {
		String cateId = cate("scr_busy");
		String itemId = item("scr_busy", "A", "Alpha", "0");
		// Index 3 holds the new English name, and oldCateEname carries the stored one. Renaming a
		// category that has top-level items is refused with "H". Keeping the name lets the Chinese
		// name change go through.
		String[] fields = { "cateId", cateId, "cateEname", "scr_busy2", "cateCname", "Busy", "cateStatus", "1", "oldCateEname", "scr_busy" };
		form(session, "/dict/cate/edit.action", "id", cateId);
		assertEquals("H", submit(session, session.getAttribute("formToken"), "/dict/cate/save.action", fields).getString("flag"));
		fields[3] = "scr_busy";
		form(session, "/dict/cate/edit.action", "id", cateId);
		assertEquals("T", submit(session, session.getAttribute("formToken"), "/dict/cate/save.action", fields).getString("flag"));
		assertEquals("Busy", cateGrid("cateEname", "scr_busy").getJSONArray("rows").getJSONObject(0).getString("cateCname"));
		// Deleting the category is refused with "H" while item A remains, and is allowed once A is
		// deleted.
		assertEquals("H", post("/dict/cate/del.action", "id", cateId, "cateEname", "scr_busy").getString("flag"));
		assertEquals("T", post("/dict/item/del.action", "id", itemId, "cateEname", "scr_busy").getString("flag"));
		assertEquals("T", post("/dict/cate/del.action", "id", cateId, "cateEname", "scr_busy").getString("flag"));
		assertEquals(0, cateGrid("cateEname", "scr_busy").getInt("total"));
	}

	/**
	 * A text filter of "ee" matches Green but not Red, giving a total of 1. With no filter, both
	 * items count.
	 */
	@Test
	public void itemGridFiltersByTextAndValue() throws Exception {
		assertEquals("dict/mvc/data-item-list", form(session, "/dict/item/list.action", "cateEname", "scr_items").getViewName());
		item("scr_items", "R", "Red", "0");
		item("scr_items", "G", "Green", "0");
		JSONObject grid = JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_items", "itemText", "ee"));
		assertEquals(1, grid.getInt("total"));
		assertEquals("G", grid.getJSONArray("rows").getJSONObject(0).getString("itemValue"));
		assertEquals(2, JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_items")).getInt("total"));
	}

	/**
	 * Unlike the public tree, this tree opens a node by item id. The parent with a child is
	 * "closed", and the childless child is "opened".
	 */
	@Test
	public void treeOpensANodeById() throws Exception {
		String parent = item("scr_tree", "P", "Parent", "0");
		item("scr_tree", "C", "Child", parent);
		assertEquals("dict/mvc/data-item-tree", form(session, "/dict/item/tree.action", "cateEname", "scr_tree").getViewName());
		JSONObject top = JSONArray.fromObject(get("/dict/item/list!tree.action", "cateEname", "scr_tree")).getJSONObject(0);
		assertEquals("closed", top.getString("state"));
		JSONArray children = JSONArray.fromObject(get("/dict/item/list!tree.action", "cateEname", "scr_tree", "id", parent));
		assertEquals("C", children.getJSONObject(0).getString("itemValue"));
		assertEquals("opened", children.getJSONObject(0).getString("state"));
	}

	@Test
	public void itemFormAddsAChildEditsAndRefusesATakenValue() throws Exception {
		String parent = item("scr_item", "P", "Parent", "0");
		// A fatherId on the add form is carried into the new item's model.
		ModelAndView add = form(session, "/dict/item/add.action", "cateEname", "scr_item", "fatherId", parent);
		assertEquals("dict/mvc/data-item-add", add.getViewName());
		assertEquals(parent, ((DataItem) add.getModel().get("item")).getFatherId());
		String[] fields = { "cateEname", "scr_item", "itemValue", "C", "itemText", "Child", "fatherId", parent };
		assertEquals("T", submit(session, session.getAttribute("formToken"), "/dict/item/save.action", fields).getString("flag"));
		// Saving the child raises the parent's subCount from 0 to 1.
		assertEquals(Integer.valueOf(1), itemOf(parent).getSubCount());
		// The second add form has no fatherId, but the fields still hold value "C" in the same
		// category, so the save is refused with "F".
		form(session, "/dict/item/add.action", "cateEname", "scr_item");
		assertEquals("F", submit(session, session.getAttribute("formToken"), "/dict/item/save.action", fields).getString("flag"));

		String child = JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_item", "itemValue", "C"))
				.getJSONArray("rows").getJSONObject(0).getString("itemId");
		ModelAndView edit = form(session, "/dict/item/edit.action", "id", child);
		assertEquals("dict/mvc/data-item-edit", edit.getViewName());
		// The full Chinese name joins the ancestor texts with "/": "/Parent/Child". Renaming the
		// child's text to "Kid" rebuilds it as "/Parent/Kid".
		assertEquals("/Parent/Child", ((DataItem) edit.getModel().get("item")).getFullCname());
		assertEquals("T", submit(session, session.getAttribute("formToken"), "/dict/item/save.action", "itemId", child,
				"cateEname", "scr_item", "itemValue", "C", "itemText", "Kid", "fatherId", parent, "subCount", "0").getString("flag"));
		assertEquals("/Parent/Kid", itemOf(child).getFullCname());
	}

	/**
	 * A parent with a child is refused with "H". Deleting the child succeeds and recounts the
	 * parent's subCount to 0, leaving one item in the category.
	 */
	@Test
	public void itemWithChildrenIsNotDeletedAndTheParentIsRecounted() throws Exception {
		String parent = item("scr_del", "P", "Parent", "0");
		String child = item("scr_del", "C", "Child", parent);
		assertEquals("H", post("/dict/item/del.action", "id", parent, "cateEname", "scr_del").getString("flag"));
		assertEquals("T", post("/dict/item/del.action", "id", child, "cateEname", "scr_del").getString("flag"));
		assertEquals(Integer.valueOf(0), itemOf(parent).getSubCount());
		assertEquals(1, JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_del")).getInt("total"));
	}
}
