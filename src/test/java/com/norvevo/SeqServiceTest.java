/*
 * Tests the sequence web service: how next values are built, the day and year modes, and the
 * transports that carry a request. Calls go through call("seq", ...), the HTTP helpers or raw
 * MockMvc posts. The stored Seq rows are read back through SeqManager to check the counters. One
 * sequence name shares a single counter across every transport, so the expected numbers rise from
 * call to call.
 */
package com.norvevo;

import static org.junit.Assert.*;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Jobs 1-3: the sequence web service and its transport.
 */
public class SeqServiceTest extends WebTestBase {

	/**
	 * The service endpoint; the same service is also reached under the ".action" path.
	 */
	private static final String URL = "/seq/service/doService/";

	@Autowired
	private SeqManager seqManager;

	/**
	 * Reads a sequence by its English name, which serves as the row id.
	 */
	private Seq stored(String name) {
		ParamsVo<Seq> vo = new ParamsVo<Seq>();
		vo.setInfoId(name);
		return (Seq) seqManager.getInfoById(vo);
	}

	/**
	 * Asks for the next value and returns the reply's entity.
	 */
	private String next(String... kv) throws Exception {
		return call("seq", "seqNextValue", kv).getString("entity");
	}

	/**
	 * Builds an XML request with the method code in the head. The body carries the name and a
	 * fixed strLen of 3.
	 */
	private static String envelope(String methodCode, String seqEname) {
		return "<req><head><MethodCode>" + methodCode + "</MethodCode></head><body><seqEname>" + seqEname
				+ "</seqEname><strLen>3</strLen></body></req>";
	}

	@Test
	public void nextValueAdvancesAndTheStoredRowFollows() throws Exception {
		// strLen pads the counter with zeros to that many digits: 1 becomes "0001". Without strLen
		// there is no padding, so "PLAIN1".
		assertEquals("ORDER0001", next("seqEname", "ORDER", "strLen", "4"));
		assertEquals("ORDER0002", next("seqEname", "ORDER", "strLen", "4"));
		assertEquals("PLAIN1", next("seqEname", "PLAIN"));
		// After two values are handed out, the stored row should show a nextValue of 3 and an
		// updateCount of 1. It is polled because the stored row may lag behind the values
		// returned.
		await(() -> stored("ORDER").getNextValue() == 3L && stored("ORDER").getUpdateCount() == 1L);
	}

	@Test
	public void missingSequenceNameOrUnknownMethodAnswersFalse() throws Exception {
		assertEquals("false", call("seq", "seqNextValue", "strLen", "4").getString("result"));
		assertEquals("false", call("seq", "noSuchMethod", "seqEname", "X").getString("result"));
	}

	@Test
	public void modeOneStartsAtOneAndRestartsTheCounterOnANewDay() throws Exception {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// In mode 1, the value is the name, then today's date as yyyyMMdd, then the padded
		// counter, which starts at 001.
		assertEquals("DAYNEW" + today + "001", next("seqEname", "DAYNEW", "strLen", "3", "seqMode", "1"));
		assertEquals("DAYNEW" + today + "002", next("seqEname", "DAYNEW", "strLen", "3", "seqMode", "1"));
		Seq seq = new Seq();
		seq.setSeqEname("DAILY");
		seq.setNextValue(50L);
		seq.setStepValue(1);
		// The row is stored at counter 50 with a last-read time on a past day. The next read
		// restarts the counter at 001 instead of continuing from 50.
		seq.setLastGetTime("2000-01-01 00:00:00.000");
		ParamsVo<Seq> vo = new ParamsVo<Seq>();
		vo.setObj(seq);
		seqManager.saveInfo(vo);
		assertEquals("DAILY" + today + "001", next("seqEname", "DAILY", "strLen", "3", "seqMode", "1"));
		assertEquals("DAILY" + today + "002", next("seqEname", "DAILY", "strLen", "3", "seqMode", "1"));
		// Mode 2 leaves out the name but keeps the same counter, giving 003.
		assertEquals(today + "003", next("seqEname", "DAILY", "strLen", "3", "seqMode", "2"));
	}

	@Test
	public void yearPrefixedNumberFollowsTheYearRule() throws Exception {
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		String[] jc = { "prefixName", "JC", "seqEname", "JOB", "seqCname", "Jobs", "seqYear", year };
		// The value is the prefix, then the year, then the name, then a six-digit counter. The row
		// is stored under "JC_JOB" and keeps the given Chinese name.
		assertEquals("JC" + year + "JOB000001", call("seq", "seqNextValueForJC", jc).getString("entity"));
		assertEquals("JC" + year + "JOB000002", call("seq", "seqNextValueForJC", jc).getString("entity"));
		assertEquals("Jobs", stored("JC_JOB").getSeqCname());
		// With seqYear 2001, the value still shows the current year, but the counter restarts at
		// 000001. Going back to the current year continues at 000002.
		jc[7] = "2001";
		assertEquals("JC" + year + "JOB000001", call("seq", "seqNextValueForJC", jc).getString("entity"));
		jc[7] = year;
		assertEquals("JC" + year + "JOB000002", call("seq", "seqNextValueForJC", jc).getString("entity"));
		// With seqYear "1", the year is cut to two digits, and the counter goes on to 000003.
		jc[7] = "1";
		assertEquals("JC" + year.substring(2) + "JOB000003", call("seq", "seqNextValueForJC", jc).getString("entity"));
		// With no seqYear, the value carries the two-digit year under a new prefix and counter.
		String[] noYear = { "prefixName", "NY", "seqEname", "JOB" };
		assertEquals("NY" + year.substring(2) + "JOB000001", call("seq", "seqNextValueForJC", noYear).getString("entity"));
		assertEquals("NY" + year.substring(2) + "JOB000002", call("seq", "seqNextValueForJC", noYear).getString("entity"));
	}

	@Test
	public void envelopeArrivesByParamsByBodyOrByAction() throws Exception {
		// ENV's counter runs from 001 to 004 over four transports: an envelope in the "params"
		// field, an envelope as the raw POST body, the ".action" path, and plain form fields with
		// ParamType json.
		assertTrue(get(URL, "params", envelope("seqNextValue", "ENV")).contains("<entity type=\"string\">ENV001</entity>"));
		MvcResult posted = perform(MockMvcRequestBuilders.post(URL).content(envelope("seqNextValue", "ENV")));
		assertTrue(posted.getResponse().getContentAsString().contains(">ENV002<"));
		assertTrue(get("/seq/service/doService.action", "params", envelope("seqNextValue", "ENV")).contains(">ENV003<"));
		String form = "MethodCode=seqNextValue&seqEname=ENV&strLen=3&ParamType=json";
		assertTrue(perform(MockMvcRequestBuilders.post(URL).contentType(MediaType.APPLICATION_FORM_URLENCODED).content(form))
				.getResponse().getContentAsString().contains("\"ENV004\""));
		// An empty envelope, or no request at all, is answered with "false" in XML.
		assertTrue(get(URL, "params", "<req><head/><body/></req>").contains(">false<"));
		assertTrue(get("/seq/service/doService.action").contains(">false<"));
	}

	@Test
	public void replyIsXmlJsonOrJsonp() throws Exception {
		String[] kv = { "MethodCode", "seqNextValue", "seqEname", "FORM", "strLen", "2", "callback", "cb_1" };
		// A callback name wraps the JSON reply as JSONP, and the reply holds entity, message and
		// result.
		assertEquals("cb_1({\"entity\":\"FORM01\",\"message\":\"查询成功\",\"result\":\"true\"})", get(URL, kv));
		// With the callback value "alert(1)", no wrapper is applied and the reply falls back to
		// XML, though the counter still advances to FORM02.
		kv[7] = "alert(1)";
		assertTrue(get(URL, kv).startsWith("<?xml"));
		// Replaces the callback pair with ParamType "JSON" in capitals, which still gives plain
		// JSON, now with FORM03.
		kv[6] = "ParamType";
		kv[7] = "JSON";
		assertTrue(get(URL, kv).startsWith("{\"entity\":\"FORM03\""));
	}
}
