/*
 * Formats sequence numbers as prefix, optional yyyyMMdd date, zero padding and counter. It also
 * queues Seq updates to a pool created on first use, whose task fetches the seqManager bean and
 * calls editInfo.
 */
package com.norvevo.seq.service.impl;

import com.norvevo.api.vo.ParamsVo;
import com.norvevo.database.constant.SpringContextLoader;
import com.norvevo.method.ThreadPool;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeqHelperUtil {

	/**
	 * Padding source of 30 zeros, so len may exceed the counter's digit count by no more than 30.
	 */
	private static final String headStr = "000000000000000000000000000000";
	private static ThreadPool	pool;

	/**
	 * <pre> 检查序列并自动生成(yyyyMMdd+顺序号)
	 * <pre>
	 * @param prefix
	 * @param seq
	 * @param len
	 * @return
	 */
	public static String calculateNextSeq(String prefix, Seq seq, int len) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = dateFormat.format(new Date());
		// When lastGetTime does not contain today's yyyy-MM-dd date, the counter restarts at 1,
		// and that 1 is also written back into seq.
		boolean mark = seq.getLastGetTime().indexOf(dateStr) == -1;
		long start = 1;
		if (mark) {
			start = 1;
			seq.setNextValue(1L);
		}
		start = seq.getNextValue() == null ? 1 : seq.getNextValue();
		dateStr = dateStr.replaceAll("-", "");
		String value = start + "";
		String nextValue = "";
		if (len > 0) {
			int nvLen = value.length();
			if (nvLen < len) {
				int addLen = len - nvLen;
				// With start 7 and len 4, addLen is 3 and the result is prefix + date + "0007"; a
				// counter already len digits or longer is appended unpadded below.
				nextValue = prefix + dateStr + headStr.substring(0, addLen) + value;
			}
		}
		if ("".equals(nextValue)) {
			nextValue = prefix + dateStr + value;
		}
		return nextValue;
	}

	/**
	 * <pre>
	 * 检查序列并自动生成
	 *<pre>
	 * @param prefix
	 * @param start
	 * @param len
	 * @return
	 */
	public static String calculateNextSeqWithoutDate(String prefix, long start, int len) {
		if (start < 1) {
			start = 1;
		}
		String value = start + "";
		String nextValue = "";
		if (len > 0) {
			int nvLen = value.length();
			if (nvLen < len) {
				int addLen = len - nvLen;
				nextValue = prefix + headStr.substring(0, addLen) + value;
			}
		}
		if ("".equals(nextValue)) {
			nextValue = prefix + value;
		}
		return nextValue;
	}

	/**
	 * <pre>
	 * 序列信息插入
	 *<pre>
	 * @param seq
	 */
	public static synchronized void updateSeqInBackground(final Seq seq) {
		// Synchronized so that concurrent first calls create only one pool.
		if (null == pool) {
			pool = new ThreadPool(1, "序列插入线程");
		}
		pool.execute(new Thread() {

			private Logger log = LoggerFactory.getLogger(SeqHelperUtil.class);

			@Override
			public void run() {
				ParamsVo<Seq> pvo = new ParamsVo<Seq>();
				pvo.setObj(seq);
				SeqManager seqManager = (SeqManager) SpringContextLoader.getBean("seqManager");

				boolean mark = seqManager.editInfo(pvo);
				log.info("序列插入线程 seq:" + seq.toString() + "; 结果 mark=" + mark);
			}

		});
	}

}
