/*
 * Holds one user's progress in an invitation activity: counts and rewards as plain fields, plus an
 * optional attached user object, all with pass-through accessors.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;

/**
 * 邀请活动参与者
 */
public class InvitationParticipatorEntity extends BaseEntity{

	/**
	 * invitationId and userId are independent of the xfgUser object, and setting xfgUser does not
	 * change userId, so code that fills both must keep them matched.
	 */
	private Long id;

	// 邀请活动ID
	private Long invitationId;

	//用户id
	private Long userId;

	// 完成状态
	private Integer finishStatus;

	// 邀请数量
	private Integer invitationNum;

	// 分高金
	private Integer fangaoGold;

	// 现金收益
	private BigDecimal bonus;

	//用户信息
	private XfgUserEntity xfgUser;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(Long invitationId) {
		this.invitationId = invitationId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(Integer finishStatus) {
		this.finishStatus = finishStatus;
	}

	public Integer getInvitationNum() {
		return invitationNum;
	}

	public void setInvitationNum(Integer invitationNum) {
		this.invitationNum = invitationNum;
	}

	public Integer getFangaoGold() {
		return fangaoGold;
	}

	public void setFangaoGold(Integer fangaoGold) {
		this.fangaoGold = fangaoGold;
	}

	/**
	 * bonus is a BigDecimal while fangaoGold is an Integer, and neither is derived from
	 * invitationNum here, so each must be set explicitly.
	 */
	public BigDecimal getBonus() {
		return bonus;
	}

	public void setBonus(BigDecimal bonus) {
		this.bonus = bonus;
	}

	public XfgUserEntity getXfgUser() {
		return xfgUser;
	}

	public void setXfgUser(XfgUserEntity xfgUser) {
		this.xfgUser = xfgUser;
	}
}
