/*
 * Plain holder for a service outcome. result is stored as a string, so callers compare text rather
 * than a boolean, and entity may be any payload type.
 */
package com.norvevo.api.vo;

/**
 * 服务调用结果：result为"true"/"false"，message为说明，entity为返回数据
 */
public class ResultEntity {

	private String result;
	private String message;
	private Object entity;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getEntity() {
		return entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
