/*
 * Serializable bean for a user, holding profile text, login credentials and level and balance
 * numbers, read and written through plain accessors.
 */
package com.norsaro.adscratch.entity;

import java.io.Serializable;

/**
 * A user: the logged-in account (saved as LAST_LOGIN_ACCOUNT through ToolXml) or a row of a user list.
 */
public class EntAccount implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized copies readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * ToolXml writes every non-null, non-static String field, so the password is saved in the XML
	 * along with the rest.
	 */
	private String password;
	private String name;
	private String avatar;
	/**
	 * Counts such as fansCount and projectCount are held as text, so any arithmetic needs parsing
	 * by the caller.
	 */
	private String fansCount;
	private String projectCount;
	private String team;
	private String birthday;
	/**
	 * ToolXml writes these int fields with String.valueOf and restores them through GetPropInt,
	 * while the String fields round-trip as plain text.
	 */
	private int goldBeanBalance;
	private int currentExp;
	private int levelUpExp;
	private String currentLevelName;
	/**
	 * sex and phone have setters but no getters. ToolXml still saves and restores them, because it
	 * reads and writes the fields directly.
	 */
	private String sex;
	private String phone;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getProjectCount() {
		return projectCount;
	}

	public void setProjectCount(String projectCount) {
		this.projectCount = projectCount;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getGoldBeanBalance() {
		return goldBeanBalance;
	}

	public void setGoldBeanBalance(int goldBeanBalance) {
		this.goldBeanBalance = goldBeanBalance;
	}

	/**
	 * Text form of the balance, for example 150 gives "150".
	 */
	public String getGoldBeanBalanceText() {
		return String.valueOf(goldBeanBalance);
	}

	public int getCurrentExp() {
		return currentExp;
	}

	public void setCurrentExp(int currentExp) {
		this.currentExp = currentExp;
	}

	public int getLevelUpExp() {
		return levelUpExp;
	}

	public void setLevelUpExp(int levelUpExp) {
		this.levelUpExp = levelUpExp;
	}

	public String getCurrentLevelName() {
		return currentLevelName;
	}

	public void setCurrentLevelName(String currentLevelName) {
		this.currentLevelName = currentLevelName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		// Only account and name appear, so printing the object leaves out the password and all
		// other fields.
		return "EntAccount[" + account + ", " + name + "]";
	}
}
