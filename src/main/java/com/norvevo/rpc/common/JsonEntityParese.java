/*
 * Stateless converter shared through one static instance. toXml first builds a JSONObject and then
 * serialises that as XML, so both outputs come from the same bean-to-JSON mapping.
 */
package com.norvevo.rpc.common;

import net.sf.json.JSONObject;
import net.sf.json.xml.XMLSerializer;

/**
 * 对象与JSON、XML文本的转换
 */
public class JsonEntityParese {

	private static final JsonEntityParese instance = new JsonEntityParese();

	public static JsonEntityParese instance() {
		return instance;
	}

	public String beanToJson(Object obj) {
		return JSONObject.fromObject(obj).toString();
	}

	public String toXml(Object obj) {
		return new XMLSerializer().write(JSONObject.fromObject(obj));
	}
}
