/*
 * Carries a one-letter status flag and a message back to a page. The two-argument constructor sets
 * both at once, as TokenInterceptor does when it writes a rejection as JSON.
 */
package com.norvevo.api.vo;

/**
 * 页面操作结果：flag为T成功、F失败、H提示，msg为说明
 */
public class ResultMsg {

	private String flag;
	private String msg;

	public ResultMsg() {
	}

	public ResultMsg(String flag, String msg) {
		this.flag = flag;
		this.msg = msg;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
