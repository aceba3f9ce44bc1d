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

import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeqNextValueForJCPluginImpl implements PluginConnector {

	private Logger						log					= LoggerFactory.getLogger(SeqNextValueForJCPluginImpl.class);
	private SeqManager					seqManager;
	/**
	 * The lock is static, so all instances of this class issue numbers one at a time. It is
	 * separate from SeqNextValuePlugin's lock.
	 */
	private static transient Object		synchronizedObj		= new Object();

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(ParamsVo vo) throws Exception {
		ResultEntity result = new ResultEntity();
		result.setResult("true");
		try {
			synchronized (synchronizedObj) {
				String seqEnamePrefix = String.valueOf(vo.getParams("prefixName")); // 序列的前缀
				String seqYear = Validator.getDefaultStr(String.valueOf(vo.getParams("seqYear")), ""); // 序列的年份
				String seqEname = String.valueOf(vo.getParams("seqEname")); // 序列的英文名称
				String seqCname = String.valueOf(vo.getParams("seqCname")); // 序列的中文名称
				String len = String.valueOf(vo.getParams("strLen")); // 序列的长度
				if (Validator.isNotNull(seqEname)) {
					// strLen defaults to "6" digits of zero padding.
					String nextValue = getNextValueNum(seqEname, Validator.getDefaultStr(len, "6"), seqEnamePrefix, seqYear, seqCname);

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
	 * @param seqEnamePrefix
	 * @param seqYear
	 * @param seqCname
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private String getNextValueNum(String seqEname, String len, String seqEnamePrefix, String seqYear, String seqCname) {
		// The cache key is prefix_seq_name, while the stored record id is prefix_name; both must
		// stay in step.
		String key = seqEnamePrefix + "_seq_" + seqEname;
		log.info("seqEname=" + seqEname + "; len=" + len);
		Seq seq = (Seq) SystemTools.getInstance().getCache("").getCacheObjectByKey(key);
		ParamsVo<Seq> pvo = new ParamsVo<Seq>();
		String infoId = seqEnamePrefix + "_" + seqEname;
		if (null == seq) {
			pvo.setInfoId(infoId);
			seq = (Seq) seqManager.getInfoById(pvo);
		}

		String nowStr = DateUtils.Now.fmt_yyyyMMdd_HHmmssSSS();
		String nextSeq = "";
		long nextValue = 1L;
		// A new sequence issues 1 right away, with the year as the rule below gives it, and stores 2
		// as the next value.
		if (Validator.isEmpty(seq)) {
			seq = new Seq();
			seq.setSeqCname(seqCname);
			seq.setSeqEname(infoId);
			seq.setStepValue(1);
			seq.setStartValue(0L);
			seq.setFirstGetTime(nowStr);
			seq.setLastGetTime(nowStr);
			seq.setUpdateCount(0L);
			seq.setNextValue(2L);

			String yearStr = Calendar.getInstance().get(Calendar.YEAR) + "";
			nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEnamePrefix + (seqYear.length() > 2 ? yearStr : yearStr.substring(2)) + seqEname, 1, Integer.parseInt(len));
			pvo.setObj(seq);
			seqManager.saveInfo(pvo);
			log.info("序列 save=" + seq);

		} else {
			long startValue = seq.getStartValue() == null ? 0L : seq.getStartValue();
			nextValue = seq.getNextValue() == null ? 0 : seq.getNextValue();
			long updateCount = seq.getUpdateCount() == null ? 0 : seq.getUpdateCount();
			// A stored next value of 0 or less falls back to startValue when positive, else 1; a
			// step of 0 or less is treated as 1.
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
			seq.setLastGetTime(nowStr);
			seq.setUpdateCount(updateCount + 1L);
			seq.setNextValue(nextValue + stepValue);
			log.info("序列 edit=" + seq);

			// 检查序列
			Calendar c = Calendar.getInstance();
			// A seqYear longer than two characters is compared with the current four-digit year.
			// On a mismatch the number is built with the current year, 1 is issued, and the value
			// after it (1 + step) is stored as next.
			if (seqYear.length() > 2) {
				String yearStr = c.get(Calendar.YEAR) + "";
				if (yearStr.equals(seqYear)) {
					nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEnamePrefix + seqYear + seqEname, nextValue, Integer.parseInt(len));
				} else {
					nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEnamePrefix + yearStr + seqEname, 1, Integer.parseInt(len));
					seq.setNextValue(1L + stepValue);
				}
			} else {
				// A seqYear of two characters or fewer, or none, is ignored and the current
				// two-digit year is used. For example, prefix "JC", name "X", value 15 and len 6
				// give "JC" + yy + "X000015".
				String yearStr = (c.get(Calendar.YEAR) + "").substring(2);
				nextSeq = SeqHelperUtil.calculateNextSeqWithoutDate(seqEnamePrefix + yearStr + seqEname, nextValue, Integer.parseInt(len));
			}

			// 更新序列
			SeqHelperUtil.updateSeqInBackground(seq);
		}

		// The cache is updated at once while the database write is queued, so the next call reads
		// its state from the cache.
		SystemTools.getInstance().getCache("").createCacheObject(key, seq);
		return nextSeq;
	}

	public void setSeqManager(SeqManager seqManager) {
		this.seqManager = seqManager;
	}

}
