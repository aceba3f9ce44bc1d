/*
 * Calls the category, item and sequence managers directly, without the web layer. Each call takes
 * a ParamsVo carrying an object, an info id, named parameters or a method key. The tests cover
 * save, get, check, edit, delete, paging, the item paths and cache entries written on save, and
 * how Validator reads blank text.
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.cache.util.Validator;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.model.Page;
import com.norvevo.dict.entity.DataCate;
import com.norvevo.dict.entity.DataItem;
import com.norvevo.dict.manager.DataCateManager;
import com.norvevo.dict.manager.DataItemManager;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The first commit's managers over the real DaoImpl, on H2 in memory built from schema.sql.
 */
public class ManagerTest extends WebTestBase {

	@Autowired
	private DataCateManager cates;
	@Autowired
	private DataItemManager items;
	@Autowired
	private SeqManager seqs;

	/**
	 * Wraps an object and an id in the value object every manager call takes; either one may be
	 * null.
	 */
	private static <E> ParamsVo<E> vo(E obj, String infoId) {
		ParamsVo<E> vo = new ParamsVo<E>();
		vo.setObj(obj);
		vo.setInfoId(infoId);
		return vo;
	}

	@Test
	public void categoryIsSavedFoundCheckedEditedAndDeleted() {
		DataCate cate = new DataCate();
		cate.setCateEname("mgr_sex");
		cate.setCateCname("Sex");
		String id = cates.saveInfo(vo(cate, null));
		// saveInfo returns the generated id, which is 32 characters long.
		assertEquals(32, id.length());
		assertEquals("mgr_sex", ((DataCate) cates.getInfoById(vo((DataCate) null, id))).getCateEname());

		// With method key "checkCateEname", execute returns false when the name is taken and true
		// when it is free.
		ParamsVo<DataCate> check = new ParamsVo<DataCate>();
		check.setMethodKey("checkCateEname");
		check.setParams("cateEname", "mgr_sex");
		assertEquals(false, cates.execute(check));
		check.setParams("cateEname", "mgr_free");
		assertEquals(true, cates.execute(check));

		DataCate edited = new DataCate();
		edited.setCateId(id);
		edited.setCateEname("mgr_sex");
		edited.setCateCname("Gender");
		assertTrue(cates.editInfo(vo(edited, null)));
		assertEquals("Gender", ((DataCate) cates.getInfoById(vo((DataCate) null, id))).getCateCname());

		// The first delete returns true. Once the row is gone, getInfoById gives null and a second
		// delete returns false.
		assertTrue(cates.deleteInfo(vo((DataCate) null, id)));
		assertNull(cates.getInfoById(vo((DataCate) null, id)));
		assertFalse(cates.deleteInfo(vo((DataCate) null, id)));
	}

	@Test
	public void sequencePageCountsTheFilteredRowsAndGivesTheAskedPage() {
		for (String name : new String[] { "PG_ORDER_A", "PG_ORDER_B", "PG_USER_A" }) {
			Seq seq = new Seq();
			seq.setSeqEname(name);
			seqs.saveInfo(vo(seq, null));
		}
		ParamsVo<Seq> query = new ParamsVo<Seq>();
		// "PG_ORDER" matches two of the three names. The count is the filtered total of 2. Page 2
		// of size 1 holds PG_ORDER_A, so the ordering puts it second.
		query.setParams("seqEname", "PG_ORDER");
		query.setParams("pageSize", "1");
		query.setParams("pageIndex", "2");
		Page page = seqs.getPageInfo(query);
		assertEquals(2, page.getCount());
		assertEquals(1, page.getPageObjects().size());
		assertEquals("PG_ORDER_A", ((Seq) page.getPageObjects().get(0)).getSeqEname());
	}

	@Test
	public void childGetsParentPathsRaisesSubCountAndIsCached() {
		DataItem parent = new DataItem();
		parent.setCateEname("mgr_area");
		parent.setItemValue("11");
		parent.setItemText("Province");
		String parentId = items.saveInfo(vo(parent, null));
		DataItem child = new DataItem();
		child.setCateEname("mgr_area");
		child.setItemValue("1101");
		child.setItemText("City");
		child.setFatherId(parentId);
		String childId = items.saveInfo(vo(child, null));

		// saveInfo fills in the passed child object. The full English name is built from the
		// ancestor and child ids, the full Chinese name from their texts, and fatherValue from the
		// parent's value.
		assertEquals("/" + parentId + "/" + childId, child.getFullEname());
		assertEquals("/Province/City", child.getFullCname());
		assertEquals("11", child.getFatherValue());
		// Removes the parent's cache entry, so the next read shows the subCount stored by the
		// child's save.
		SystemTools.getInstance().getCache("").removeCacheObject("item_" + parentId);
		assertEquals(Integer.valueOf(1), ((DataItem) items.getInfoById(vo((DataItem) null, parentId))).getSubCount());
		// The saved child is cached under "item_" plus its id as the very same instance.
		assertSame(child, SystemTools.getInstance().getCache("").getCacheObjectByKey("item_" + childId));
	}

	@Test
	public void validatorTreatsTheTextNullAsEmpty() {
		// The text "null" and whitespace alone both count as empty, but "0" does not.
		assertTrue(Validator.isNull("null"));
		assertTrue(Validator.isNull("  "));
		assertFalse(Validator.isNull("0"));
	}
}
