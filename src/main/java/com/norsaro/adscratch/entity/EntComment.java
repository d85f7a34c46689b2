/*
 * Plain bean for one comment, filled through setters. ip has a setter but no getter, so it can be
 * stored but not read back from outside.
 */
package com.norsaro.adscratch.entity;

/**
 * One comment on a project.
 */
public class EntComment {
	private String user;
	private String ip;
	private String title;
	private String content;
	/**
	 * createTime keeps exactly the text it was given and is never parsed.
	 */
	private String createTime;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
