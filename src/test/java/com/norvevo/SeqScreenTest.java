/*
 * Drives the sequence admin screen: the list view, the grid data endpoint, the add/edit form and
 * delete. Sequences are created through the sequence service's seqNextValue call. Form saves send
 * back the session's "formToken", and replies carry a "T", "F" or "H" flag.
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.seq.entity.Seq;

import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.web.servlet.ModelAndView;

/**
 * Jobs 4-6: the sequence screen and its form.
 */
public class SeqScreenTest extends WebTestBase {

	private static final String SAVE = "/seq/core/save.action";

	/**
	 * Two sequences are created through the service. The grid's filter_seqCname filter matches
	 * both, and the rows are ordered B before A. A's Chinese name is shown equal to its English
	 * name.
	 */
	@Test
	public void screenListsTheFilteredSequences() throws Exception {
		assertEquals("seq/core/seq-list", form(new MockHttpSession(), "/seq/core/list.action").getViewName());
		call("seq", "seqNextValue", "seqEname", "SCR_LIST_A");
		call("seq", "seqNextValue", "seqEname", "SCR_LIST_B");
		JSONObject grid = JSONObject.fromObject(get("/seq/core/list!data.action", "filter_seqCname", "SCR_LIST"));
		assertEquals(2, grid.getInt("total"));
		assertEquals("SCR_LIST_B", grid.getJSONArray("rows").getJSONObject(0).getString("seqEname"));
		assertEquals("SCR_LIST_A", grid.getJSONArray("rows").getJSONObject(1).getString("seqCname"));
	}

	@Test
	public void formAddsOnceAndEdits() throws Exception {
		MockHttpSession session = new MockHttpSession();
		ModelAndView add = form(session, "/seq/core/add.action");
		assertEquals("seq/core/seq-save", add.getViewName());
		assertEquals("true", add.getModel().get("isAdd"));
		Object token = session.getAttribute("formToken");
		// The add form marks isAdd "true". A save with the form's token succeeds with step value
		// 2.
		assertEquals("T", submit(session, token, SAVE, "isAdd", "true", "seqEname", "SCR_FORM", "stepValue", "2").getString("flag"));
		// Reusing that spent token is answered with the duplicate-submit message.
		JSONObject again = submit(session, token, SAVE, "isAdd", "true", "seqEname", "SCR_FORM2");
		assertEquals("请不要重复提交！", again.getString("msg"));

		// The add path with an id opens the stored sequence for editing. isAdd turns to "false",
		// and the form shows the saved step value.
		ModelAndView edit = form(session, "/seq/core/add.action", "id", "SCR_FORM");
		assertEquals("false", edit.getModel().get("isAdd"));
		assertEquals(Integer.valueOf(2), ((Seq) edit.getModel().get("item")).getStepValue());
		assertEquals("T", submit(session, session.getAttribute("formToken"), SAVE, "isAdd", "false", "seqEname", "SCR_FORM",
				"stepValue", "3").getString("flag"));
		assertEquals(Integer.valueOf(3), ((Seq) form(session, "/seq/core/add.action", "id", "SCR_FORM").getModel().get("item")).getStepValue());
	}

	/**
	 * A taken name is refused with "F", and the message contains that name. The same token then
	 * goes through for a new name, so the refused save did not use the token up.
	 */
	@Test
	public void takenNameIsRefusedAndTheTokenGivenBack() throws Exception {
		call("seq", "seqNextValue", "seqEname", "SCR_TAKEN");
		MockHttpSession session = new MockHttpSession();
		form(session, "/seq/core/add.action");
		Object token = session.getAttribute("formToken");
		JSONObject taken = submit(session, token, SAVE, "isAdd", "true", "seqEname", "SCR_TAKEN");
		assertEquals("F", taken.getString("flag"));
		assertTrue(taken.getString("msg").contains("SCR_TAKEN"));
		assertEquals("T", submit(session, token, SAVE, "isAdd", "true", "seqEname", "SCR_TAKEN2").getString("flag"));
	}

	/**
	 * The first delete succeeds with "T". A second delete of the same id gives "F", and a delete
	 * with no id gives "H".
	 */
	@Test
	public void deleteRemovesTheSequenceAndWantsAnId() throws Exception {
		call("seq", "seqNextValue", "seqEname", "SCR_DEL");
		assertEquals("T", post("/seq/core/del.action", "id", "SCR_DEL").getString("flag"));
		assertEquals("F", post("/seq/core/del.action", "id", "SCR_DEL").getString("flag"));
		assertEquals("H", post("/seq/core/del.action").getString("flag"));
	}
}
