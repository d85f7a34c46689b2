/*
 * Bean for one gold bean record. getWealthText turns type and amount into a signed string, while
 * name, status and remark have setters only.
 */
package com.norsaro.adscratch.entity;

/**
 * One gold bean record of the account.
 */
public class EntWealthRecord {
	private String name;
	private String status;
	// 1: gained; 2: spent
	private String type;
	private int amount;
	private String title;
	private String remark;
	private String time;

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * The amount as gained ("+20") or spent ("-20").
	 */
	public String getWealthText() {
		// Calling equals on the literal keeps a null type from throwing. With amount 20, "1" gives
		// "+20", "2" gives "-20", and null or any other type gives "20".
		if ("1".equals(type)) {
			return "+" + amount;
		} else if ("2".equals(type)) {
			return "-" + amount;
		}
		return String.valueOf(amount);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
