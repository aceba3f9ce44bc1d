/*
 * Issues the next number of a named sequence. It reads the Seq from the shared cache or else the
 * database, advances the counter, formats the number by mode, caches the Seq again and hands it to
 * SeqHelperUtil for a background database update. A record found nowhere is created with saveInfo
 * instead. Modes 1 and 2 add a yyyyMMdd date and restart at 1 when lastGetTime lacks today's date.
 * Mode 3 emits the padded counter alone, and any other mode prefixes the sequence name.
 */
package com.norvevo.seq.service.plugins;

import com.norvevo.api.manager.PluginConnector;
import com.norvevo.api.vo.ParamsVo;
import com.norvevo.api.vo.ResultEntity;
import com.norvevo.database.constant.SystemTools;
import com.norvevo.database.constant.Validator;
import com.norvevo.seq.entity.Seq;
import com.norvevo.seq.manager.SeqManager;
import com.norvevo.seq.service.impl.SeqHelperUtil;
import com.norvevo.tools.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeqNextValuePlugin implements PluginConnector {

	private Logger					log				= LoggerFactory.getLogger(SeqNextValuePlugin.class);
	private SeqManager				seqManager;
	/**
	 * Static, so every plugin instance in the JVM serializes the read, advance and cache steps.
	 */
	private static transient Object	synchronizedObj	= new Object();

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ParamsVo vo) throws Exception {
		ResultEntity result = new ResultEntity();
		result.setResult("true");
		try {
			synchronized (synchronizedObj) {
				String seqEname = String.valueOf(vo.getParams("seqEname")); // 序列的名称
				String len = String.valueOf(vo.getParams("strLen")); // 序列的长度
				String seqMode = Validator.getDefaultStr(String.valueOf(vo.getParams("seqMode")), "0"); // 序列的模式
				if (Validator.isNotNull(seqEname)) {
					// strLen defaults to "0", which means no padding; a non-numeric value makes
					// parseInt throw, and that is caught below as a failed result.
					String nextValue = getNextValueNum(seqEname, Validator.getDefaultStr(len, "0"), seqMode);

					result.setEntity(nextValue);
					result.setMessage("查询成功");
					log.info("nextValue=" + nextValue + "; seqEname=" + seqEname);
				} else {
					result.setResult("false");
					result.setMessage("序列名为空");
				}
			}
		} catch (Exception e) {
			result.setResult("false");
			log.error("执行序列查询失败 ", e);
			result.setMessage("查询序列失败！");
		}

		return result;
	}

	/**
	 * <pre>
	 * 获取序列号
	 *<pre>
	 * @param seqEname
	 * @param len
	 * @param seqMode
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getNextValueNum(String seqEname, String len, String seqMode) {
		String key = "seq_" + seqEname;
		log.info("seqEname=" + seqEname + "; len=" + len);
		Seq seq = (Seq) SystemTools.getInstance().getCache("").getCacheObjectByKey(key);
		ParamsVo<Seq> pvo = new ParamsVo<Seq>();
		if (null == seq) {
			pvo.setInfoId(seqEname);
			// The sequence name also serves as the record id for this lookup.
			seq = (Seq) seqManager.getInfoById(pvo);
		}

		String nowStr = DateUtils.Now.fmt_yyyyMMdd_HHmmssSSS();
		String nextSeq = "";
		long nextValue = 1L;
		// A new sequence issues 1. Modes 1 and 2 format the counter held in seq and store the
		// number issued, so they store 1; modes 3 and default store 2, the next to issue.
		if (Validator.isEmpty(seq)) {
			seq = new Seq();
			seq.setSeqCname(seqEname);
			seq.setSeqEname(seqEname);
			seq.setStepValue(1);
			seq.setStartValue(0L);
			seq.setFirstGetTime(nowStr);
			seq.setLastGetTime(nowStr);
			seq.setUpdateCount(0L);
			seq.setNextValue("1".equals(seqMode) || "2".equals(seqMode) ? 1L : 2L);

			if ("1".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeq(seqEname, seq, Integer.parseInt(len));
			} else if ("2".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeq("", seq, Integer.parseInt(len));
			} else if ("3".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate("", 1, Integer.parseInt(len));
			} else {
				nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEname, 1, Integer.parseInt(len));
			}
			pvo.setObj(seq);
			seqManager.saveInfo(pvo);
			log.info("序列 save=" + seq);

		} else {
			long startValue = seq.getStartValue() == null ? 0L : seq.getStartValue();
			nextValue = seq.getNextValue() == null ? 0 : seq.getNextValue();
			long updateCount = seq.getUpdateCount() == null ? 0 : seq.getUpdateCount();
			// A missing or non-positive stored value falls back to startValue if positive, else 1;
			// a step of zero or less counts as 1.
			if (nextValue <= 0L) {
				if (startValue > 0L) {
					nextValue = startValue;
				} else {
					nextValue = 1L;
				}
			}
			int stepValue = seq.getStepValue() == null ? 1 : seq.getStepValue();
			if (stepValue <= 0) {
				stepValue = 1;
			}
			seq.setUpdateCount(updateCount + 1L);
			// Stored next becomes nextValue + step before formatting. Modes 1 and 2, which read
			// seq, issue this advanced value, while mode 3 and the default issue nextValue. With
			// stored 5 and step 1, mode 3 issues 5 and mode 1 issues 6, and both leave 6.
			seq.setNextValue(nextValue + stepValue);
			log.info("序列 edit=" + seq);

			// 检查序列
			if ("1".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeq(seqEname, seq, Integer.parseInt(len));
			} else if ("2".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeq("", seq, Integer.parseInt(len));
			} else if ("3".equals(seqMode)) {
				nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate("", nextValue, Integer.parseInt(len));
			} else {
				nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEname, nextValue, Integer.parseInt(len));
			}
			// Set only after formatting, so calculateNextSeq compares today's date with the
			// previous call's time, not this one's.
			seq.setLastGetTime(nowStr);
			// 更新序列
			SeqHelperUtil.updateSeqInBackground(seq);
		}
		// The same Seq instance is both cached and queued for the background update, so the next
		// call reads the advanced counter from the cache without waiting for the database.
		SystemTools.getInstance().getCache("").createCacheObject(key, seq);
		return nextSeq;
	}

	public void setSeqManager(SeqManager seqManager) {
		this.seqManager = seqManager;
	}

}
