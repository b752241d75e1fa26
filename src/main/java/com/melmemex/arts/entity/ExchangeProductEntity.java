/*
 * Holds one exchangeable product record as mutable fields with pass-through getters and setters,
 * with no checks and no derived values.
 */
package com.melmemex.arts.entity;

/**
 * 兑换产品
 */
public class ExchangeProductEntity extends BaseEntity{

	private Long id;

	private String name;

	/**
	 * exchangeType and status are Integer codes with no mapping here, and null means unset.
	 */
	private Integer exchangeType;

	private String smallImgUrl;

	/**
	 * Integer rather than int, so an unset value reads back as null and unboxing it throws
	 * NullPointerException; no sign or range check is made.
	 */
	private Integer fangaoGold;

	private String useRule;

	private String productImgUrl;

	private Integer status;

	/**
	 * Set only from outside; no method here increments or recomputes it.
	 */
	private Integer participatorNum;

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

	public Integer getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(Integer exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public Integer getFangaoGold() {
		return fangaoGold;
	}

	public void setFangaoGold(Integer fangaoGold) {
		this.fangaoGold = fangaoGold;
	}

	public String getUseRule() {
		return useRule;
	}

	public void setUseRule(String useRule) {
		this.useRule = useRule;
	}

	public String getProductImgUrl() {
		return productImgUrl;
	}

	public void setProductImgUrl(String productImgUrl) {
		this.productImgUrl = productImgUrl;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getParticipatorNum() {
		return participatorNum;
	}

	public void setParticipatorNum(Integer participatorNum) {
		this.participatorNum = participatorNum;
	}
}
