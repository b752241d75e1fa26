/*
 * Holds one activity record as plain mutable state: each field has a getter that returns it as
 * stored and a setter that replaces it. There is no validation, no default and no derived value,
 * so any rule about these values lives in the code that fills or reads the object.
 */
package com.melmemex.arts.entity;

/**
 * 全民分创活动
 */
public class BenefitActivityEntity extends BaseEntity{

	/**
	 * When instances are serialized, this pins the version id Java serialization writes.
	 * Recompiling after unrelated edits therefore does not by itself make older serialized copies
	 * unreadable, so change it only when the stored form is meant to break.
	 */
	private static final long serialVersionUID = 1L;

	private Long id;

	private String activityName;

	private String backgroundImgUrl;

	/**
	 * Begin and end times are kept as raw strings, so nothing here parses them, checks their
	 * format or checks that the begin is not after the end.
	 */
	private String beginDatetime;

	private String endDatetime;

	/**
	 * The count fields are Integer rather than int, so an unset value reads back as null, and
	 * unboxing one into an int throws NullPointerException.
	 */
	private Integer activityPerson;

	private Integer taskNum;

	private Integer fangaoGold;

	private Integer cardinalNum;

	private String activityRule;

	private String showStatus;

	private Integer participatorNum;

	private String shareImgUrl;

	/**
	 * Named like a count yet typed String, so any arithmetic on it needs the caller to parse it
	 * first.
	 */
	private String scheduleNum;

	private String shareQrCode;

	private String realShareUrl;

	private String realSharePng;

	public String getRealShareUrl() {
		return realShareUrl;
	}

	public void setRealShareUrl(String realShareUrl) {
		this.realShareUrl = realShareUrl;
	}

	public String getRealSharePng() {
		return realSharePng;
	}

	public void setRealSharePng(String realSharePng) {
		this.realSharePng = realSharePng;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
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

	public Integer getActivityPerson() {
		return activityPerson;
	}

	public void setActivityPerson(Integer activityPerson) {
		this.activityPerson = activityPerson;
	}

	public Integer getTaskNum() {
		return taskNum;
	}

	public void setTaskNum(Integer taskNum) {
		this.taskNum = taskNum;
	}

	public Integer getFangaoGold() {
		return fangaoGold;
	}

	public void setFangaoGold(Integer fangaoGold) {
		this.fangaoGold = fangaoGold;
	}

	public Integer getCardinalNum() {
		return cardinalNum;
	}

	public void setCardinalNum(Integer cardinalNum) {
		this.cardinalNum = cardinalNum;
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

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public String getScheduleNum() {
		return scheduleNum;
	}

	public void setScheduleNum(String scheduleNum) {
		this.scheduleNum = scheduleNum;
	}

	public String getShareQrCode() {
		return shareQrCode;
	}

	public void setShareQrCode(String shareQrCode) {
		this.shareQrCode = shareQrCode;
	}
}
