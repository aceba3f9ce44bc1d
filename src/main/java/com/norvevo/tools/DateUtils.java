/*
 * Creates a new SimpleDateFormat on each call, so no formatter instance is shared between threads.
 */
package com.norvevo.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 当前时间
	 */
	public static class Now {

		/**
		 * 当前时间，格式yyyy-MM-dd HH:mm:ss.SSS
		 */
		public static String fmt_yyyyMMdd_HHmmssSSS() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		}
	}
}
