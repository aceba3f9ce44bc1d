/*
 * Copies the container's parameters first, then splits the body on & and decodes each pair with
 * UTF-8. putIfAbsent keeps the value already present, and getParameter and getParameterMap both
 * read this merged map.
 */
package com.norvevo.rpc.common;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 表单请求：请求体已按文本读出后，容器不再解析其中的表单字段，
 * 此处把 url 编码的请求体字段并入请求参数（同名时保留已有的参数）
 */
public class FormBodyRequest extends HttpServletRequestWrapper {

	private final Map<String, String[]> params = new HashMap<String, String[]>();

	public FormBodyRequest(HttpServletRequest request, String body) {
		super(request);
		params.putAll(request.getParameterMap());
		for (String pair : body.trim().split("&")) {
			// The limit of 2 keeps any later = inside the value, so a=b=c gives key a and value
			// b=c. A pair without = gets an empty string, and + decodes to a space.
			String[] kv = pair.split("=", 2);
			String value = kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
			params.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), new String[] { value });
		}
	}

	@Override
	public String getParameter(String name) {
		String[] values = params.get(name);
		// Only the first value of a name is returned, and body fields always hold exactly one
		// value.
		return values == null ? null : values[0];
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return params;
	}
}
