/*
 * Describes one answer option of a game wheel, refers to its game and wheel by id, and marks
 * correctness with isRight. gameName and wheelName are plain stored strings that are not read from
 * the referenced records, so they can drift from the ids if only one side is updated.
 */
package com.melmemex.arts.entity;

/**
 * 游戏题目选项表
 */
public class XfgGameWheelOptionEntity extends BaseEntity {

	/** 主键 */
	private Long id;
	/** 主表id */
	private Long gameId;
	/** 环节id */
	private Long wheelId;
	/** 选项图标 */
	private String img;
	/** 是否正确；0-不正确，1-正确 */
	private Integer isRight;
	/** 创建人/老师 */
	private Long createUser;
	/** 排序编号 */
	private Long sortby;
	/** 名字 */
	private String gameName;
	/** 名字 */
	private String wheelName;
	
	/** 主键 */
	public void setId(Long id) {
		this.id = id;
	}

	/** 主键 */
	public Long getId() {
		return id;
	}

	/** 主表id */
	public void setGameId(Long gameId) {
		this.gameId = gameId;
	}

	/** 主表id */
	public Long getGameId() {
		return gameId;
	}

	/** 环节id */
	public void setWheelId(Long wheelId) {
		this.wheelId = wheelId;
	}

	/** 环节id */
	public Long getWheelId() {
		return wheelId;
	}

	/** 选项图标 */
	public void setImg(String img) {
		this.img = img;
	}

	/** 选项图标 */
	public String getImg() {
		return img;
	}

	/** 是否正确；0-不正确，1-正确 */
	public void setIsRight(Integer isRight) {
		// isRight is an Integer that may be null; unboxing it in a test such as isRight == 1
		// throws NullPointerException, so check for null first.
		this.isRight = isRight;
	}

	/** 是否正确；0-不正确，1-正确 */
	public Integer getIsRight() {
		return isRight;
	}

	/** 创建人/老师 */
	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	/** 创建人/老师 */
	public Long getCreateUser() {
		return createUser;
	}

	/** 排序编号 */
	public void setSortby(Long sortby) {
		this.sortby = sortby;
	}

	/** 排序编号 */
	public Long getSortby() {
		return sortby;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getWheelName() {
		return wheelName;
	}

	public void setWheelName(String wheelName) {
		this.wheelName = wheelName;
	}
}
