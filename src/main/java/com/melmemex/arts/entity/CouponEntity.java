/*
 * Holds one coupon record as mutable fields with pass-through getters and setters. The amounts,
 * type code and status are stored side by side, and nothing here chooses which amount applies or
 * computes a price from them.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;

/**
 * 优惠券
 */
public class CouponEntity extends BaseEntity {

    private Long id;

    private String name;

    private String imgUrl;

    /**
     * An Integer code with no mapping here, so its meaning comes from the code that reads it, and
     * null means unset.
     */
    private Integer type;

    /**
     * Amounts are BigDecimal, whose equals also compares scale: 5.0 and 5.00 are not equal even
     * though compareTo returns 0, so compare amounts with compareTo.
     */
    private BigDecimal reduceNum;

    private BigDecimal discountNum;

    private BigDecimal quotaNum;

    private BigDecimal reduceLimitNum;

    private Integer status;

    /**
     * Begin and end are raw strings, with no parsing and no ordering check.
     */
    private String beginDatetime;

    private String endDatetime;

    /**
     * Kept as a single string beside coursePkgNames; nothing here splits either one or keeps them
     * in step, so that is up to the code that sets them.
     */
    private String coursePkgIds;

    private String coursePkgNames;

    private String useDirection;

    /**
     * Stored as an Integer, so it can be null, and this class never filters on it, so reading code
     * must check it itself.
     */
    private Integer delFlag;

    private String useRage;

    private String useUserInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public BigDecimal getReduceNum() {
		return reduceNum;
	}

	public void setReduceNum(BigDecimal reduceNum) {
		this.reduceNum = reduceNum;
	}

	public BigDecimal getDiscountNum() {
		return discountNum;
	}

	public void setDiscountNum(BigDecimal discountNum) {
		this.discountNum = discountNum;
	}

	public BigDecimal getQuotaNum() {
		return quotaNum;
	}

	public void setQuotaNum(BigDecimal quotaNum) {
		this.quotaNum = quotaNum;
	}

	public BigDecimal getReduceLimitNum() {
		return reduceLimitNum;
	}

	public void setReduceLimitNum(BigDecimal reduceLimitNum) {
		this.reduceLimitNum = reduceLimitNum;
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

	public String getUseDirection() {
		return useDirection;
	}

	public void setUseDirection(String useDirection) {
		this.useDirection = useDirection;
	}

	public Integer getDelFlag() {
		return delFlag;
	}

	public void setDelFlag(Integer delFlag) {
		this.delFlag = delFlag;
	}

	public String getUseRage() {
		return useRage;
	}

	public void setUseRage(String useRage) {
		this.useRage = useRage;
	}

	public String getUseUserInfo() {
		return useUserInfo;
	}

	public void setUseUserInfo(String useUserInfo) {
		this.useUserInfo = useUserInfo;
	}
}
