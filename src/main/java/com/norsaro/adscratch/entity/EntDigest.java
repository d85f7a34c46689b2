/*
 * Serializable bean for an article's author, title, link and time, all kept as strings, so the
 * whole object can travel as one serialized value.
 */
package com.norsaro.adscratch.entity;

import java.io.Serializable;

/**
 * A digest (blog article) shown in ActDigestDetail.
 */
public class EntDigest implements Serializable {
	/**
	 * A fixed version id keeps serialized copies compatible across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String author;
	private String title;
	private String url;
	private String time;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
