package com.norvevo;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.filter.CharacterEncodingFilter;
import org.springframework.web.servlet.ModelAndView;

/**
 * MockMvc over the same two XML contexts that web.xml loads, on H2 in memory (jdbc.url from the
 * build's test settings).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextHierarchy({ @ContextConfiguration("classpath:spring/applicationContext.xml"),
		@ContextConfiguration("classpath:spring/spring-mvc.xml") })
public abstract class WebTestBase {

	@Autowired
	protected WebApplicationContext wac;
	protected MockMvc mvc;

	@Before
	public void setUpMvc() {
		mvc = MockMvcBuilders.webAppContextSetup(wac).addFilter(new CharacterEncodingFilter("UTF-8", true)).build();
	}

	/** Sends the request with name/value pairs as parameters. */
	protected MvcResult perform(MockHttpServletRequestBuilder request, String... kv) throws Exception {
		for (int i = 0; i < kv.length; i += 2) {
			request.param(kv[i], kv[i + 1]);
		}
		return mvc.perform(request).andReturn();
	}

	protected MockHttpServletResponse response(String url, String... kv) throws Exception {
		return perform(MockMvcRequestBuilders.get(url), kv).getResponse();
	}

	protected String get(String url, String... kv) throws Exception {
		return response(url, kv).getContentAsString();
	}

	/** POST as a screen's script sends it, answered as JSON. */
	protected JSONObject post(String url, String... kv) throws Exception {
		return JSONObject.fromObject(perform(MockMvcRequestBuilders.post(url), kv).getResponse().getContentAsString());
	}

	/** Opens a screen or form in the browser session and gives its view. */
	protected ModelAndView form(MockHttpSession session, String url, String... kv) throws Exception {
		return perform(MockMvcRequestBuilders.get(url).session(session), kv).getModelAndView();
	}

	/** Posts a form with the given token, as the form's hidden field sends it. */
	protected JSONObject submit(MockHttpSession session, Object token, String url, String... kv) throws Exception {
		return JSONObject.fromObject(perform(MockMvcRequestBuilders.post(url).session(session)
				.param("formToken", String.valueOf(token)), kv).getResponse().getContentAsString());
	}

	/** A web service call with plain parameters, answered as JSON; module is "seq" or "dict". */
	protected JSONObject call(String module, String methodCode, String... kv) throws Exception {
		return JSONObject.fromObject(perform(MockMvcRequestBuilders.get("/" + module + "/service/doService/")
				.param("MethodCode", methodCode).param("ParamType", "json"), kv).getResponse().getContentAsString());
	}

	/** Saves a category through dictSave and gives its id. */
	protected String cate(String cateEname) throws Exception {
		return call("dict", "dictSave", "doCode", "dictCateSave", "cateEname", cateEname, "cateCname", cateEname,
				"cateStatus", "1").getString("entity");
	}

	/** Saves an item through dictSave and gives its id. */
	protected String item(String cateEname, String value, String text, String fatherId) throws Exception {
		return call("dict", "dictSave", "doCode", "dictItemSave", "cateEname", cateEname, "itemValue", value,
				"itemText", text, "fatherId", fatherId).getString("entity");
	}

	/** Waits up to five seconds for a background effect. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not reached");
	}
}
