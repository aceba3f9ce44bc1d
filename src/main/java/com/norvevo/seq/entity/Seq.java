/*
 * Entity that DaoImpl maps to table seq. Each field becomes a snake_case column such as next_value
 * or update_count, and seqEname is the key because of @Id.
 */
package com.norvevo.seq.entity;

import javax.persistence.Id;

/**
 * 序列
 */
public class Seq {

	/**
	 * This key is a caller-chosen name rather than a generated id, and it is used in update,
	 * delete and select-by-id conditions.
	 */
	@Id
	private String seqEname;	// 序列名称(主键)
	private String seqCname;	// 序列中文名称
	/**
	 * Both get times are held as text rather than numbers.
	 */
	private String firstGetTime;	// 首次获取时间
	private String lastGetTime;	// 最后获取时间
	/**
	 * Boxed numbers let a null column value map to null.
	 */
	private Integer stepValue;	// 步长
	private Long startValue;	// 起始值
	private Long nextValue;	// 下一个值
	private Long updateCount;	// 更新次数

	public String getSeqEname() {
		return seqEname;
	}

	public void setSeqEname(String seqEname) {
		this.seqEname = seqEname;
	}

	public String getSeqCname() {
		return seqCname;
	}

	public void setSeqCname(String seqCname) {
		this.seqCname = seqCname;
	}

	public String getFirstGetTime() {
		return firstGetTime;
	}

	public void setFirstGetTime(String firstGetTime) {
		this.firstGetTime = firstGetTime;
	}

	public String getLastGetTime() {
		return lastGetTime;
	}

	public void setLastGetTime(String lastGetTime) {
		this.lastGetTime = lastGetTime;
	}

	public Integer getStepValue() {
		return stepValue;
	}

	public void setStepValue(Integer stepValue) {
		this.stepValue = stepValue;
	}

	public Long getStartValue() {
		return startValue;
	}

	public void setStartValue(Long startValue) {
		this.startValue = startValue;
	}

	public Long getNextValue() {
		return nextValue;
	}

	public void setNextValue(Long nextValue) {
		this.nextValue = nextValue;
	}

	public Long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(Long updateCount) {
		this.updateCount = updateCount;
	}
}
