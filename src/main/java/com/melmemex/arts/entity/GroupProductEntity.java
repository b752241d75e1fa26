/*
 * Holds one group-purchase product: prices, timing, course package references and display text,
 * plus lists of detail rows and member images attached for display. Every member is a plain field
 * with a getter that returns it as stored and a setter that replaces it. Nothing here computes
 * prices, counts members or checks the time window.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * All fields start as null, lists included, so a freshly built instance returns null rather than
 * an empty list from every list getter.
 */
public class GroupProductEntity extends BaseEntity{

	private Long id;

	private String groupName;

	private String groupImgUrl;

	private String shareImgUrl;

	/**
	 * Both prices are BigDecimal, with no check that dealPrice is below oldPrice; compare them
	 * with compareTo, since equals treats 99.0 and 99.00 as different.
	 */
	private BigDecimal oldPrice;

	private BigDecimal dealPrice;

	// 模式
	private Integer pattern;

	// 达成规模
	private Integer scaleNum;

	// 排序
	private Integer sort;

	// 状态
	private Integer status;

	/**
	 * Times are raw strings that nothing here parses or orders.
	 */
	private String beginDatetime;

	private String endDatetime;

	// 课程详情
	private String courseContent;

	// 拼团简介
	private String groupContent;

	// 退款最大天数
	private Integer refundDayNum;

	// 课程包ids
	private String coursePkgIds;

	// 课程包名称
	private String coursePkgNames;

	/**
	 * Set only from outside; nothing here recomputes it.
	 */
	private Integer launchNum;

	private String shareQrCode;

	// 拼团商品明细
	private List<GroupProductDetailEntity> groupProductDetailList;

	// 拼团成员头像
	private List<String> gpPartnerUserImg;

	/**
	 * A single string kept apart from gpPartnerUserImg; the two are set separately, and nothing
	 * here derives one from the other.
	 */
	private String gpPartnerInfo;

	private String smallTitle;

	private List<String> makesImgUrls;

	/**
	 * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
	 * also changes this object's list.
	 */
	public List<String> getMakesImgUrls() {
		return makesImgUrls;
	}

	/**
	 * Keeps the caller's list reference as given, so later changes the caller makes to that list
	 * show through the getter.
	 */
	public void setMakesImgUrls(List<String> makesImgUrls) {
		this.makesImgUrls = makesImgUrls;
	}

	public String getSmallTitle() {
		return smallTitle;
	}

	public void setSmallTitle(String smallTitle) {
		this.smallTitle = smallTitle;
	}

	public String getGpPartnerInfo() {
		return gpPartnerInfo;
	}

	public void setGpPartnerInfo(String gpPartnerInfo) {
		this.gpPartnerInfo = gpPartnerInfo;
	}

	public List<String> getGpPartnerUserImg() {
		return gpPartnerUserImg;
	}

	public void setGpPartnerUserImg(List<String> gpPartnerUserImg) {
		this.gpPartnerUserImg = gpPartnerUserImg;
	}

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

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupImgUrl() {
		return groupImgUrl;
	}

	public void setGroupImgUrl(String groupImgUrl) {
		this.groupImgUrl = groupImgUrl;
	}

	public String getShareImgUrl() {
		return shareImgUrl;
	}

	public void setShareImgUrl(String shareImgUrl) {
		this.shareImgUrl = shareImgUrl;
	}

	public BigDecimal getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(BigDecimal oldPrice) {
		this.oldPrice = oldPrice;
	}

	public BigDecimal getDealPrice() {
		return dealPrice;
	}

	public void setDealPrice(BigDecimal dealPrice) {
		this.dealPrice = dealPrice;
	}

	public Integer getPattern() {
		return pattern;
	}

	public void setPattern(Integer pattern) {
		this.pattern = pattern;
	}

	public Integer getScaleNum() {
		return scaleNum;
	}

	public void setScaleNum(Integer scaleNum) {
		this.scaleNum = scaleNum;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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

	public String getCourseContent() {
		return courseContent;
	}

	public void setCourseContent(String courseContent) {
		this.courseContent = courseContent;
	}

	public String getGroupContent() {
		return groupContent;
	}

	public void setGroupContent(String groupContent) {
		this.groupContent = groupContent;
	}

	public Integer getRefundDayNum() {
		return refundDayNum;
	}

	public void setRefundDayNum(Integer refundDayNum) {
		this.refundDayNum = refundDayNum;
	}

	public String getCoursePkgIds() {
		return coursePkgIds;
	}

	public void setCoursePkgIds(String coursePkgIds) {
		this.coursePkgIds = coursePkgIds;
	}

	public String getCoursePkgNames() {
		return coursePkgNames;
	}

	public void setCoursePkgNames(String coursePkgNames) {
		this.coursePkgNames = coursePkgNames;
	}

	public Integer getLaunchNum() {
		return launchNum;
	}

	public void setLaunchNum(Integer launchNum) {
		this.launchNum = launchNum;
	}

	/**
	 * Shares the list the same way as the other list accessors: the returned list is the field
	 * itself, and it is null until the setter runs.
	 */
	public List<GroupProductDetailEntity> getGroupProductDetailList() {
		return groupProductDetailList;
	}

	public void setGroupProductDetailList(List<GroupProductDetailEntity> groupProductDetailList) {
		this.groupProductDetailList = groupProductDetailList;
	}
}
