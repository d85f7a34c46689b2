/*
 * Serializable bean for a project, mostly strings, plus an int play flag and a follow flag.
 * filePath, fileUrl, version, runUrl, browserSum, downSum, level, gameFlag and lastCommentTime
 * have setters but no getters. canPlay reads gameFlag. The follow state is set unconditionally by
 * setConcerned or from text by setConcernedFlag.
 */
package com.norsaro.adscratch.entity;

import java.io.Serializable;

/**
 * A project from a list row or the detail reply; travels to the project and user screens.
 */
public class EntProject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String account;
	private String authorName;
	private String name;
	private String desc;
	private String cover;
	private String filePath;
	private String fileUrl;
	private String version;
	private String updateTime;
	private String runUrl;
	/**
	 * Counts such as likeSum and commentSum are strings, so any arithmetic needs parsing by the
	 * caller.
	 */
	private String likeSum;
	private String commentSum;
	private String browserSum;
	private String downSum;
	private String team;
	private int level;
	// 1: made for the mobile player; 0: made with an older IDE the player can't run
	private int gameFlag;
	private String lastCommentTime;
	private String cName;
	// whether the viewer follows the author
	private boolean concerned;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setRunUrl(String runUrl) {
		this.runUrl = runUrl;
	}

	public String getLikeSum() {
		return likeSum;
	}

	public void setLikeSum(String likeSum) {
		this.likeSum = likeSum;
	}

	public String getCommentSum() {
		return commentSum;
	}

	public void setCommentSum(String commentSum) {
		this.commentSum = commentSum;
	}

	public void setBrowserSum(String browserSum) {
		this.browserSum = browserSum;
	}

	public void setDownSum(String downSum) {
		this.downSum = downSum;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGameFlag(int gameFlag) {
		this.gameFlag = gameFlag;
	}

	public boolean canPlay() {
		// Only exactly 1 is playable, so the default 0 and any other value give false.
		return gameFlag == 1;
	}

	public void setLastCommentTime(String lastCommentTime) {
		this.lastCommentTime = lastCommentTime;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public boolean isConcerned() {
		return concerned;
	}

	/**
	 * This can only set true. The one way back to false is setConcernedFlag with anything other
	 * than "1".
	 */
	public void setConcerned() {
		concerned = true;
	}

	/**
	 * The server's IsConcern: "1" when the viewer follows the author.
	 */
	public void setConcernedFlag(String flag) {
		// Calling equals on the literal means a null flag gives false instead of throwing, so "0",
		// "" and null all clear the flag.
		concerned = "1".equals(flag);
	}
}
