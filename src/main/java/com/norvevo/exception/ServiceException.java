/*
 * Unchecked, and its only constructor takes both a message and the underlying cause.
 */
package com.norvevo.exception;

/**
 * 服务调用异常
 */
public class ServiceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
