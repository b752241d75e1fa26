/*
 * Holds one record linking an invitation, a participator and two user ids, with an optional
 * attached user object, all as plain fields with pass-through accessors.
 */
package com.melmemex.arts.entity;

/**
 * 邀请活动参与记录
 */
public class InvitationRecordEntity extends BaseEntity{

	private Long id;

	// 邀请活动ID
	private Long invitationId;

	// 邀请活动参与者ID
	private Long invitationParticipatorId;

	/**
	 * invitationUserId and userId are separate fields; nothing here says which user xfgUser
	 * belongs to, and nothing keeps either id in step with it.
	 */
	private Long invitationUserId;

	private Long userId;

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

	public Long getInvitationParticipatorId() {
		return invitationParticipatorId;
	}

	public void setInvitationParticipatorId(Long invitationParticipatorId) {
		this.invitationParticipatorId = invitationParticipatorId;
	}

	public Long getInvitationUserId() {
		return invitationUserId;
	}

	public void setInvitationUserId(Long invitationUserId) {
		this.invitationUserId = invitationUserId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public XfgUserEntity getXfgUser() {
		return xfgUser;
	}

	public void setXfgUser(XfgUserEntity xfgUser) {
		this.xfgUser = xfgUser;
	}
}
