/*
 * Represents one wheel of an Llk game. gameId points back to the game, several String fields carry
 * image, tip and topic media, and xfgGameWheelOptionList holds its XfgGameWheelOptionLlkEntity
 * options. gameName is stored next to gameId rather than looked up, so the two are consistent only
 * if the caller sets both.
 */
package com.melmemex.arts.entity;

import java.util.List;

/**
 * 游戏环节表;一起来
 */
@SuppressWarnings("serial")
public class XfgGameWheelLlkEntity extends BaseEntity {

	/**
	 * Fixed stream version for Java serialization; it takes effect only if BaseEntity is
	 * Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/** 一起来 游戏环节 id */
	private Long id;
	/** 游戏主表id */
	private Long gameId;
	/** 名称 */
	private String name;
	/** 游戏名字 */
	private String gameName;
	/** 前景图片 */
	private String imgBefore;
	/** 背景大图 */
	private String imgAfter;
	/** 环节提示文案 */
	private String imgTip;
	/** 排序编号 */
	private Long sortby;
	/** 创建人/老师 */
	private Long createUser;

	/** 胜利图片 */
	private String successImg;
	/** 题目语音 */
	private String topicAudio;
	/** 题目图片 */
	private String topicImg;
	
	/**
	 * Null until set; the getter returns this same list, so edits made through it change the
	 * wheel's options.
	 */
	private List<XfgGameWheelOptionLlkEntity> xfgGameWheelOptionList;

	public List<XfgGameWheelOptionLlkEntity> getXfgGameWheelOptionList() {
		return xfgGameWheelOptionList;
	}

	public void setXfgGameWheelOptionList(List<XfgGameWheelOptionLlkEntity> xfgGameWheelOptionList) {
		this.xfgGameWheelOptionList = xfgGameWheelOptionList;
	}
	public String getTopicAudio() {
		return topicAudio;
	}

	public void setTopicAudio(String topicAudio) {
		this.topicAudio = topicAudio;
	}

	public String getSuccessImg() {
		return successImg;
	}

	public void setSuccessImg(String successImg) {
		this.successImg = successImg;
	}

	public String getTopicImg() {
		return topicImg;
	}

	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}

	/**
	 * 设置：id
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * 获取：id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * 设置：游戏主表id
	 */
	public void setGameId(Long gameId) {
		// Nothing checks that gameId matches the id of the XfgGameInfoLlkEntity whose list
		// contains this wheel.
		this.gameId = gameId;
	}
	/**
	 * 获取：游戏主表id
	 */
	public Long getGameId() {
		return gameId;
	}
	/**
	 * 设置：名称
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取：名称
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置：前景图片
	 */
	public void setImgBefore(String imgBefore) {
		this.imgBefore = imgBefore;
	}
	/**
	 * 获取：前景图片
	 */
	public String getImgBefore() {
		return imgBefore;
	}
	/**
	 * 设置：背景大图
	 */
	public void setImgAfter(String imgAfter) {
		this.imgAfter = imgAfter;
	}
	/**
	 * 获取：背景大图
	 */
	public String getImgAfter() {
		return imgAfter;
	}
	/**
	 * 设置：排序编号
	 */
	public void setSortby(Long sortby) {
		// sortby is a Long with no default, so ordering code must decide where null values go.
		this.sortby = sortby;
	}
	/**
	 * 获取：排序编号
	 */
	public Long getSortby() {
		return sortby;
	}
	/**
	 * 设置：环节提示文案
	 */
	public void setImgTip(String imgTip) {
		this.imgTip = imgTip;
	}
	/**
	 * 获取：环节提示文案
	 */
	public String getImgTip() {
		return imgTip;
	}
	/**
	 * 设置：创建人/老师
	 */
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}
	/**
	 * 获取：创建人/老师
	 */
	public Long getCreateUser() {
		return createUser;
	}
	/**
	 * Returns only the stored name; changing gameId leaves it as it was.
	 */
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
