/*
 * Holds one invitation activity with its time window, reward settings, display images and an
 * attached list of text entries. All are plain mutable fields with pass-through accessors and no
 * validation.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 邀请活动
 */
public class InvitationEntity extends BaseEntity{

	private Long id;

	private String invitationName;

	private String smallImgUrl;

	private String backgroundImgUrl;

	/**
	 * Times are raw strings, with no parsing and no ordering check.
	 */
	private String beginDatetime;

	private String endDatetime;

	/**
	 * taskGold and taskPerson are Integer, so unset values read as null, and nothing here combines
	 * them with bonus.
	 */
	private Integer taskGold;

	private Integer taskPerson;

	/**
	 * bonus is a BigDecimal, so compare it with compareTo, because equals treats 1.5 and 1.50 as
	 * different.
	 */
	private BigDecimal bonus;

	private String activityRule;

	/**
	 * showStatus is a String while participatorNum is an Integer, and no mapping of either value
	 * lives here.
	 */
	private String showStatus;

	private Integer participatorNum;

	private List<InvitationTextEntity> invitationTextList;

	private String shareImgUrl;

	private String shareQrCode;

	public String getShareQrCode() {
		return shareQrCode;
	}

	public void setShareQrCode(String shareQrCode) {
		this.shareQrCode = shareQrCode;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getInvitationName() {
		return invitationName;
	}

	public void setInvitationName(String invitationName) {
		this.invitationName = invitationName;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}

	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}

	public String getBeginDatetime() {
		return beginDatetime;
	}

	public void setBeginDatetime(String beginDatetime) {
		this.beginDatetime = beginDatetime;
	}

	public String getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(String endDatetime) {
		this.endDatetime = endDatetime;
	}

	public Integer getTaskGold() {
		return taskGold;
	}

	public void setTaskGold(Integer taskGold) {
		this.taskGold = taskGold;
	}

	public Integer getTaskPerson() {
		return taskPerson;
	}

	public void setTaskPerson(Integer taskPerson) {
		this.taskPerson = taskPerson;
	}

	public BigDecimal getBonus() {
		return bonus;
	}

	public void setBonus(BigDecimal bonus) {
		this.bonus = bonus;
	}

	public String getActivityRule() {
		return activityRule;
	}

	public void setActivityRule(String activityRule) {
		this.activityRule = activityRule;
	}

	public String getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(String showStatus) {
		this.showStatus = showStatus;
	}

	public Integer getParticipatorNum() {
		return participatorNum;
	}

	public void setParticipatorNum(Integer participatorNum) {
		this.participatorNum = participatorNum;
	}

	/**
	 * Returns the stored list itself, which is null until set, so edits made through the returned
	 * list change this object.
	 */
	public List<InvitationTextEntity> getInvitationTextList() {
		return invitationTextList;
	}

	/**
	 * Stores the caller's list reference without copying it.
	 */
	public void setInvitationTextList(List<InvitationTextEntity> invitationTextList) {
		this.invitationTextList = invitationTextList;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}
}
