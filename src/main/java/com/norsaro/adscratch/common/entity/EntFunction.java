package com.norsaro.adscratch.common.entity;

/**
 * A row of a function list: an icon (or a resource id used as key), a title and an optional text
 * or image value.
 */
public class EntFunction {
	private int icon;
	private String title;
	private String content;
	private String imgContent;

	public EntFunction(int icon, String title) {
		this(icon, title, null, null);
	}

	public EntFunction(int icon, String title, String content) {
		this(icon, title, content, null);
	}

	public EntFunction(int icon, String title, String content, String imgContent) {
		this.icon = icon;
		this.title = title;
		this.content = content;
		this.imgContent = imgContent;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgContent() {
		return imgContent;
	}

	public void setImgContent(String imgContent) {
		this.imgContent = imgContent;
	}
}
