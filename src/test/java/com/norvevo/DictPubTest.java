/*
 * Tests the public dictionary reads: the dropdown list, lists under a parent id, the tree, the
 * file download and the three-level city cascade. All of them run against one small item tree in
 * category "pub", which is inserted once for the class. The start-up test writes rows straight
 * through the DAOs and publishes a context refresh. It then checks that later reads are answered
 * from the cache rather than the database.
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.cache.service.CacheManager;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.db.IDao;
import com.norvevo.database.model.MethodParam;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.service.helper.DictListener;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * Jobs 14-18 and 27: the public dictionary reads and the start-up cache.
 */
public class DictPubTest extends WebTestBase {

	private static String a;
	/**
	 * The cache these tests inspect for the keys the dictionary code writes, such as
	 * "city_json_pub" and "dataItemKey_boot".
	 */
	private final CacheManager cache = SystemTools.getInstance().getCache("");

	/**
	 * Used only by the start-up test to write rows directly. A later edit made through it reaches
	 * the database alone, and that is what lets the test tell a cached read from a database read.
	 */
	@Autowired
	private IDao dataItemDao;
	@Autowired
	private IDao dataCateDao;

	/**
	 * Builds A and B at the top (parent "0"), A0 under A and A1 under A0. The inner item call runs
	 * first and returns A0's id, which becomes A1's parent.
	 */
	@Before
	public void tree() throws Exception {
		if (a == null) {
			a = item("pub", "A", "Alpha", "0");
			item("pub", "B", "Beta", "0");
			item("pub", "A1", "Alpha one", item("pub", "A0", "Alpha zero", a));
		}
	}

	/**
	 * Both the bare path and the ".action" suffix are accepted. The first entry is a placeholder
	 * with an empty id. That is why A0, A's only child, sits at index 1, and why an empty
	 * fatherValue yields a list of size 1 holding just the placeholder.
	 */
	@Test
	public void dropdownListsItemsUnderAParentValue() throws Exception {
		String list = get("/dict/pub/dict-select", "cateEname", "pub");
		assertTrue(list, list.startsWith("[{\"id\":\"\",\"text\":\"--请选择--\",\"remark\":\"\"},{\"id\":\"A\""));
		JSONArray under = JSONArray.fromObject(get("/dict/pub/dict-select.action", "cateEname", "pub", "fatherValue", "A"));
		assertEquals("A0", under.getJSONObject(1).getString("id"));
		assertEquals(1, JSONArray.fromObject(get("/dict/pub/dict-select", "cateEname", "pub", "fatherValue", "")).size());
	}

	/**
	 * fatherId takes the item id of A, not its value. The reply is expected to hold two entries
	 * while A has one direct child, A0.
	 */
	@Test
	public void itemsUnderAParentId() throws Exception {
		assertTrue(get("/dict/pub/getFatherItem", "cateEname", "pub", "fatherId", a).contains("\"id\":\"A0\""));
		JSONArray json = JSONArray.fromObject(get("/dict/pub/getFatherItem.action", "cateEname", "pub", "fatherId", a));
		assertEquals(2, json.size());
	}

	/**
	 * At the top level, A has children and is "closed", while B is a leaf and is "opened". Passing
	 * id=A gives A's children. Passing value=A1 instead returns the top level with the path down
	 * to A1 expanded: A and A0 are "opened", and A1 sits in A0's children.
	 */
	@Test
	public void treeOpensANodeByItsValue() throws Exception {
		JSONArray top = JSONArray.fromObject(get("/dict/pub/dict-tree", "cateEname", "pub"));
		assertEquals("closed", top.getJSONObject(0).getString("state"));
		assertEquals("opened", top.getJSONObject(1).getString("state"));
		JSONArray sub = JSONArray.fromObject(get("/dict/pub/dict-tree.action", "cateEname", "pub", "id", "A"));
		assertEquals("A0", sub.getJSONObject(0).getString("id"));
		JSONObject opened = JSONArray.fromObject(get("/dict/pub/dict-tree", "cateEname", "pub", "value", "A1")).getJSONObject(0);
		assertEquals("opened", opened.getString("state"));
		JSONObject a0 = opened.getJSONArray("children").getJSONObject(0);
		assertEquals("opened", a0.getString("state"));
		assertEquals("A1", a0.getJSONArray("children").getJSONObject(0).getString("id"));
	}

	@Test
	public void downloadNamesTheFileAfterTheCategory() throws Exception {
		// The attachment name is the category name plus ".json", and the body lists each item as
		// an id/text pair.
		MockHttpServletResponse response = response("/dict/pub/dict-download", "cateEname", "pub");
		assertEquals("attachment;filename=pub.json", response.getHeader("Content-Disposition"));
		assertTrue(response.getContentAsString().contains("{\"id\":\"B\",\"text\":\"Beta\"}"));
	}

	/**
	 * Each "p" entry is value and text joined by a colon. The whole reply is cached under
	 * "city_json_" plus the category name. Adding item C to the category drops that key. An
	 * unknown category gives an empty JSON object.
	 */
	@Test
	public void cityCascadeHasThreeLevelsAndIsCached() throws Exception {
		JSONObject city = JSONObject.fromObject(get("/dict/pub/dict!city.action", "cateEname", "pub"));
		assertEquals("A:Alpha", city.getJSONArray("citylist").getJSONObject(0).getString("p"));
		assertTrue(cache.checkCacheObject("city_json_pub"));
		JSONObject underA = JSONObject.fromObject(get("/dict/pub/dict!city.action", "cateEname", "pub", "fatherValue", "A"));
		assertEquals("A0:Alpha zero", underA.getJSONArray("citylist").getJSONObject(0).getString("p"));
		item("pub", "C", "Gamma", "0");
		assertFalse(cache.checkCacheObject("city_json_pub"));
		assertEquals("{}", get("/dict/pub/dict!city.action", "cateEname", "pub_none"));
	}

	@Test
	public void startUpFillsTheCacheAndReadsGoToItFirst() throws Exception {
		// The category and item are inserted through the DAOs, not the web layer, so only the
		// start-up load can put them into the cache.
		DataCate cate = new DataCate();
		cate.setCateId("boot-cate");
		cate.setCateEname("boot");
		MethodParam param = new MethodParam("DataCate", "", "", DataCate.class.getName());
		param.setVaule(cate);
		dataCateDao.insert(param);
		DataItem item = new DataItem();
		item.setItemId("boot-1");
		item.setCateEname("boot");
		item.setItemValue("B1");
		item.setItemText("Boot");
		item.setFatherValue("0");
		param = new MethodParam("DataItem", "", "", DataItem.class.getName());
		param.setVaule(item);
		dataItemDao.insert(param);

		// Clears the listener's static start flag before publishing, so the refresh event on the
		// parent of the web context runs the start-up load again.
		DictListener.isStart = false;
		wac.getParent().publishEvent(new ContextRefreshedEvent(wac.getParent()));
		// Polls for the key instead of checking it once, since the load may finish after
		// publishEvent returns.
		await(() -> cache.checkCacheObject("dataItemKey_boot"));
		// The item text is changed only in the database. The dropdown still showing "Boot" proves
		// that the read was served from the cache.
		item.setItemText("Changed in the database only");
		dataItemDao.edit(param);
		assertTrue(get("/dict/pub/dict-select", "cateEname", "boot").contains("\"text\":\"Boot\""));
	}
}
