/*
 * Runs before controller methods, and only HandlerMethod handlers carrying @Token are affected,
 * while all others pass. With save, a fresh 32-character id replaces any earlier token. With
 * remove, a mismatch writes a JSON ResultMsg with flag F and returns false so the handler never
 * runs.
 */
package com.norvevo.uct.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvevo.api.vo.ResultMsg;
import com.norvevo.api.vo.Token;
import com.norvevo.cache.util.Validator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 表单令牌拦截器：@Token(save = true)的方法执行前在会话中生成令牌formToken；
 * @Token(remove = true)的方法只在提交的formToken与会话中的一致时执行，令牌由会话移入请求属性，
 * 否则返回重复提交提示
 */
public class TokenInterceptor implements HandlerInterceptor {

	private static final String TOKEN = "formToken";

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler)
			throws Exception {
		if (!(handler instanceof HandlerMethod)) {
			return true;
		}
		Token token = ((HandlerMethod) handler).getMethodAnnotation(Token.class);
		if (token == null) {
			return true;
		}
		// getSession() creates a session if there is none, so a remove request arriving without
		// one finds no token and is rejected.
		HttpSession session = request.getSession();
		if (token.save()) {
			session.setAttribute(TOKEN, Validator.generate());
		}
		if (token.remove()) {
			Object saved = session.getAttribute(TOKEN);
			// saved == null covers a token that was never issued or was already used, and calling
			// equals on saved means a missing parameter simply fails to match.
			if (saved == null || !saved.equals(request.getParameter(TOKEN))) {
				response.setContentType("application/json;charset=UTF-8");
				response.getWriter().print(new ObjectMapper().writeValueAsString(new ResultMsg("F", "请不要重复提交！")));
				return false;
			}
			// The token moves to a request attribute so the handler can still read it. Removing it
			// from the session makes a resubmission of the same form fail.
			request.setAttribute(TOKEN, saved);
			session.removeAttribute(TOKEN);
		}
		return true;
	}
}
