package com.norvevo;

import static org.junit.Assert.*;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * Jobs 7-13: the category and item screens.
 */
public class DictScreenTest extends WebTestBase {

	@Test
	public void categoryGridFiltersByNameAndStatus() throws Exception {
		cate("scr_grid_a");
		cate("scr_grid_b");
		JSONObject grid = JSONObject.fromObject(get("/dict/cate/list!data.action", "cateEname", "grid_b", "page", "1", "rows", "10"));
		assertEquals(1, grid.getInt("total"));
		assertEquals("scr_grid_b", grid.getJSONArray("rows").getJSONObject(0).getString("cateEname"));
		assertEquals(0, JSONObject.fromObject(get("/dict/cate/list!data.action", "cateEname", "grid_b", "cateStatus", "0")).getInt("total"));
	}

	@Test
	public void itemGridFiltersByTextAndValue() throws Exception {
		item("scr_items", "R", "Red", "0");
		item("scr_items", "G", "Green", "0");
		JSONObject grid = JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_items", "itemText", "ee"));
		assertEquals(1, grid.getInt("total"));
		assertEquals("G", grid.getJSONArray("rows").getJSONObject(0).getString("itemValue"));
		assertEquals(2, JSONObject.fromObject(get("/dict/item/list!data.action", "cateEname", "scr_items")).getInt("total"));
	}
}
