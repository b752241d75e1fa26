/*
 * Describes one option of an Llk wheel, placed on a side by locationType and numbered by
 * serialNum, and refers to its game and wheel by id, with their names stored alongside. The two
 * constants name the left and right side codes for locationType.
 */
package com.melmemex.arts.entity;

/**
 * 一起来游戏环节选项表
 */
@SuppressWarnings("serial")
public class XfgGameWheelOptionLlkEntity extends BaseEntity {

	/**
	 * Fixed serialization version, which takes effect only if BaseEntity is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/** 左边 */
	public static final Integer LOCATION_TYPE_LEFT = 1;
	/** 右边 */
	public static final Integer LOCATION_TYPE_RIGHT = 2;

	/** 主键 */
	private Long id;
	/** 主表id */
	private Long gameId;
	/** 名字 */
	private String gameName;
	/** 环节id */
	private Long wheelId;
	/** 名字 */
	private String wheelName;
	/** 图标 */
	private String img;
	/** 位置类型  ; 1-左边 2-右边 */
	private Integer locationType;
	/** 序号 */
	private Integer serialNum;
	/** 创建人/老师 */
	private Long createUser;
	/** 排序编号 */
	private Long sortby;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getWheelName() {
		return wheelName;
	}

	/**
	 * Stored independently of wheelId, so the name and the id can disagree.
	 */
	public void setWheelName(String wheelName) {
		this.wheelName = wheelName;
	}

	/**
	 * 设置：主键
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * 获取：主键
	 */
	public Long getId() {
		return id;
	}
	/**
	 * 设置：主表id
	 */
	public void setGameId(Long gameId) {
		this.gameId = gameId;
	}
	/**
	 * 获取：主表id
	 */
	public Long getGameId() {
		return gameId;
	}
	/**
	 * 设置：环节id
	 */
	public void setWheelId(Long wheelId) {
		this.wheelId = wheelId;
	}
	/**
	 * 获取：环节id
	 */
	public Long getWheelId() {
		return wheelId;
	}
	/**
	 * 设置：图标
	 */
	public void setImg(String img) {
		this.img = img;
	}
	/**
	 * 获取：图标
	 */
	public String getImg() {
		return img;
	}
	/**
	 * 设置：位置类型  ; 1-左边 2-右边
	 */
	public void setLocationType(Integer locationType) {
		// Accepts any Integer, not only LOCATION_TYPE_LEFT or LOCATION_TYPE_RIGHT.
		this.locationType = locationType;
	}
	/**
	 * 获取：位置类型  ; 1-左边 2-右边
	 */
	public Integer getLocationType() {
		return locationType;
	}
	/**
	 * 设置：序号
	 */
	public void setSerialNum(Integer serialNum) {
		this.serialNum = serialNum;
	}
	/**
	 * 获取：序号
	 */
	public Integer getSerialNum() {
		return serialNum;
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
	 * 设置：排序编号
	 */
	public void setSortby(Long sortby) {
		this.sortby = sortby;
	}
	/**
	 * 获取：排序编号
	 */
	public Long getSortby() {
		return sortby;
	}
}
