/*
 * Tests the dictionary web service through call("dict", methodCode, key/value pairs), which
 * returns a JSON reply with "result" and "entity". Several method codes pick their action from a
 * "doCode" or "exeType" parameter. A refused or malformed call answers with result "false". The
 * last two tests post raw XML envelopes to check the transport and the three-level city list.
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.dict.manager.CacheTacticsPlugin;

import java.net.URLEncoder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 19-26: the dictionary web service.
 */
public class DictServiceTest extends WebTestBase {

	/**
	 * Used to drop a category's cached items, so the city list is built from the items just
	 * inserted.
	 */
	@Autowired
	private CacheTacticsPlugin cacheTactics;

	/**
	 * Shorthand for a call to the "dict" service.
	 */
	private JSONObject dict(String methodCode, String... kv) throws Exception {
		return call("dict", methodCode, kv);
	}

	@Test
	public void saveCreatesWithoutIdAndUpdatesWithOne() throws Exception {
		String cateId = cate("svc_save");
		// Saving with no cateId under a name that cate() already used is refused. With the id, the
		// save updates the row, and the entity returned is that id.
		assertEquals("false", dict("dictSave", "doCode", "dictCateSave", "cateEname", "svc_save").getString("result"));
		assertEquals(cateId, dict("dictSave", "doCode", "dictCateSave", "cateId", cateId, "cateEname", "svc_save",
				"cateCname", "Saved").getString("entity"));
		String itemId = item("svc_save", "A", "Alpha", "0");
		assertEquals(itemId, dict("dictSave", "doCode", "dictItemSave", "itemId", itemId, "cateEname", "svc_save",
				"itemValue", "A", "itemText", "Alpha2").getString("entity"));
		assertEquals("Alpha2", dict("dictItemAction", "exeType", "view", "itemId", itemId).getJSONObject("entity")
				.getString("itemText"));
	}

	@Test
	public void infoGivesTheCategory() throws Exception {
		String cateId = cate("svc_info");
		JSONObject info = dict("dictInfo", "doCode", "dictCateInfo", "cateId", cateId);
		assertEquals("svc_info", info.getJSONObject("entity").getString("cateEname"));
	}

	/**
	 * Deleting a category is refused while it still holds an item. Once the item is deleted, the
	 * category can be deleted, and a later info call returns a null entity.
	 */
	@Test
	public void categoryWithItemsIsNotDeleted() throws Exception {
		String cateId = cate("svc_del");
		String itemId = item("svc_del", "A", "Alpha", "0");
		assertEquals("false", dict("dictDel", "doCode", "dictCateDel", "cateId", cateId).getString("result"));
		assertEquals(itemId, dict("dictDel", "doCode", "dictItemDel", "itemId", itemId).getString("entity"));
		assertEquals(cateId, dict("dictDel", "doCode", "dictCateDel", "cateId", cateId).getString("entity"));
		assertTrue(dict("dictInfo", "doCode", "dictCateInfo", "cateId", cateId).getJSONObject("entity").isNullObject());
	}

	@Test
	public void listGivesItemsUnderAParentAndCategories() throws Exception {
		cate("svc_list");
		String a = item("svc_list", "A", "Alpha", "0");
		item("svc_list", "A1", "Alpha one", a);
		item("svc_list", "B", "Beta", "0");
		// Without fatherValue, only top-level items count: A and B make 2, and A1 under A is left
		// out. fatherValue "A" gives A1.
		assertEquals(2, dict("dictList", "cateEname", "svc_list").getJSONObject("entity").getInt("total"));
		JSONObject under = dict("dictList", "cateEname", "svc_list", "fatherValue", "A").getJSONObject("entity");
		assertEquals("A1", under.getJSONArray("rows").getJSONObject(0).getString("itemValue"));
		// Page 2 of size 1 still reports a total of 2 and holds B, the second top-level item.
		JSONObject paged = dict("dictList", "cateEname", "svc_list", "pageSize", "1", "pageIndex", "2").getJSONObject("entity");
		assertEquals(2, paged.getInt("total"));
		assertEquals("B", paged.getJSONArray("rows").getJSONObject(0).getString("itemValue"));
		assertTrue(dict("dictList", "doCode", "dictCateList").getJSONArray("entity").toString().contains("svc_list"));
		// Categories from other tests share the database, so the page count is only checked to be
		// at least 1. With rows=1, the page holds exactly one object.
		JSONObject page = dict("dictList", "doCode", "dictCateList", "rows", "1", "page", "1").getJSONObject("entity");
		assertEquals(1, page.getJSONArray("pageObjects").size());
		assertTrue(page.getInt("count") >= 1);
	}

	@Test
	public void itemActionInsertsUpdatesListsAndDeletes() throws Exception {
		// With exeType "insert", the entity is a boolean. With no exeType, the reply lists the
		// category's items, and the childless top item shows as "opened".
		assertTrue(dict("dictItemAction", "exeType", "insert", "cateEname", "svc_act", "itemValue", "A", "itemText",
				"Alpha").getBoolean("entity"));
		JSONObject top = dict("dictItemAction", "cateEname", "svc_act").getJSONArray("entity").getJSONObject(0);
		assertEquals("opened", top.getString("state"));
		String id = top.getString("itemId");
		assertTrue(dict("dictItemAction", "exeType", "update", "itemId", id, "cateEname", "svc_act", "itemValue", "A",
				"itemText", "Alpha2").getBoolean("entity"));
		// With exeType "view", an item can be found either by category and value or by its itemId.
		assertEquals(id, dict("dictItemAction", "exeType", "view", "cateEname", "svc_act", "itemValue", "A")
				.getJSONObject("entity").getString("itemId"));
		assertEquals("Alpha2", dict("dictItemAction", "exeType", "view", "itemId", id).getJSONObject("entity")
				.getString("itemText"));
		assertTrue(dict("dictItemAction", "exeType", "del", "itemId", id, "cateEname", "svc_act").getBoolean("entity"));
		assertTrue(dict("dictItemAction", "exeType", "initCache").getBoolean("entity"));
	}

	@Test
	public void viewGivesTheItemOfAValue() throws Exception {
		String id = item("svc_view", "V", "Vee", "0");
		JSONObject view = dict("viewDictItem", "cateEname", "svc_view", "itemValue", "V");
		assertEquals(id, view.getJSONObject("entity").getString("itemId"));
		// Without an itemValue, the view is refused.
		assertEquals("false", dict("viewDictItem", "cateEname", "svc_view").getString("result"));
	}

	@Test
	public void selectGivesTheListOrTheTreeList() throws Exception {
		item("svc_sel", "A", "Alpha", "0");
		JSONArray list = dict("wsDictSelect", "cateEname", "svc_sel", "fatherValue", "0").getJSONArray("entity");
		// Alpha comes second in the list. With doCode getTreeList, the top-level entry reports
		// fatherId "0". Leaving out fatherValue is refused.
		assertEquals("Alpha", list.getJSONObject(1).getString("text"));
		JSONArray tree = dict("wsDictSelect", "doCode", "getTreeList", "cateEname", "svc_sel", "fatherValue", "0")
				.getJSONArray("entity");
		assertEquals("0", tree.getJSONObject(1).getString("fatherId"));
		assertEquals("false", dict("wsDictSelect", "cateEname", "svc_sel").getString("result"));
	}

	@Test
	public void transportReadsAFormPostAndAnswersFailedCalls() throws Exception {
		item("svc_form", "F", "Eff", "0");
		// The XML envelope is URL-encoded into a form field named "params", and ParamType=json
		// asks for a JSON reply.
		String form = "params=" + URLEncoder.encode("<r><head><MethodCode>viewDictItem</MethodCode></head><body>"
				+ "<cateEname>svc_form</cateEname><itemValue>F</itemValue></body></r>", "UTF-8") + "&ParamType=json";
		String reply = perform(MockMvcRequestBuilders.post("/dict/service/doService/")
				.contentType(MediaType.APPLICATION_FORM_URLENCODED).content(form)).getResponse().getContentAsString();
		assertEquals("Eff", JSONObject.fromObject(reply).getJSONObject("entity").getString("itemText"));
		// An envelope with an empty head fails, and the reply is XML holding "false". A pageSize
		// that is not a number also fails.
		assertTrue(get("/dict/service/doService.action", "params", "<r><head/><body/></r>").contains(">false<"));
		assertEquals("false", dict("dictList", "cateEname", "svc_form", "pageSize", "ten").getString("result"));
	}

	@Test
	public void cityListGivesThreeLevels() throws Exception {
		String p = item("svc_city", "P1", "Province", "0");
		String c = item("svc_city", "C1", "City", p);
		item("svc_city", "A1", "Area", c);
		// Clears the cached items of "svc_city" before asking for the city list.
		cacheTactics.removeItems("svc_city");
		String envelope = "<r><head><MethodCode>cityList</MethodCode></head><body><cateEname>svc_city</cateEname></body></r>";
		// Here ParamType goes in the query string, and the envelope is the raw POST body.
		String reply = perform(MockMvcRequestBuilders.post("/dict/service/doService/?ParamType=json").content(envelope))
				.getResponse().getContentAsString();
		JSONObject province = JSONObject.fromObject(reply)
				.getJSONObject("entity").getJSONArray("citylist").getJSONObject(0);
		// Each level is "value:text". Provinces sit under "p" with their cities in "c", cities
		// under "n" with their areas in "a", and areas under "s".
		assertEquals("P1:Province", province.getString("p"));
		JSONObject city = province.getJSONArray("c").getJSONObject(0);
		assertEquals("C1:City", city.getString("n"));
		assertEquals("A1:Area", city.getJSONArray("a").getJSONObject(0).getString("s"));
	}
}
