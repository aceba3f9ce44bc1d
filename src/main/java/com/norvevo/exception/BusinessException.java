/*
 * Unchecked, so the throws clauses in BaseManager do not force callers to catch it.
 */
package com.norvevo.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
