/*
 * Holds one member row of a group purchase, both as raw ids and, optionally, as the loaded related
 * objects. All members are plain fields with pass-through accessors.
 */
package com.melmemex.arts.entity;

/**
 * 拼团成员
 */
public class GroupPartnerEntity extends BaseEntity{

	/**
	 * The id fields and the xfgUser and groupLaunch objects are set independently, and setting an
	 * object does not update its matching id, so code that fills both must keep them consistent.
	 */
	private Long id;

	// 拼团发动id
	private Long groupLaunchId;

	// 拼团产品id
	private Long groupProductId;

	// 用户id
	private Long userId;

	// 状态
	private Integer status;

	// 订单号
	private String outTradeNo;

	// 是否团长
	private Integer isHost;

	// 购买渠道
	private Integer terminalType;

	//用户信息
	private XfgUserEntity xfgUser;

	//拼团发动
	private GroupLaunchEntity groupLaunch;

	/**
	 * These accessors sit above the shareQrCode field they use, which works because Java resolves
	 * fields regardless of declaration order.
	 */
	public String getShareQrCode() {
		return shareQrCode;
	}

	public void setShareQrCode(String shareQrCode) {
		this.shareQrCode = shareQrCode;
	}

	private String shareQrCode;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getGroupLaunchId() {
		return groupLaunchId;
	}

	public void setGroupLaunchId(Long groupLaunchId) {
		this.groupLaunchId = groupLaunchId;
	}

	public Long getGroupProductId() {
		return groupProductId;
	}

	public void setGroupProductId(Long groupProductId) {
		this.groupProductId = groupProductId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	/**
	 * isHost is an Integer, not a boolean, so it can be null or any number; test it against
	 * explicit values instead of unboxing it blindly.
	 */
	public Integer getIsHost() {
		return isHost;
	}

	public void setIsHost(Integer isHost) {
		this.isHost = isHost;
	}

	public Integer getTerminalType() {
		return terminalType;
	}

	public void setTerminalType(Integer terminalType) {
		this.terminalType = terminalType;
	}

	public XfgUserEntity getXfgUser() {
		return xfgUser;
	}

	public void setXfgUser(XfgUserEntity xfgUser) {
		this.xfgUser = xfgUser;
	}

	public GroupLaunchEntity getGroupLaunch() {
		return groupLaunch;
	}

	public void setGroupLaunch(GroupLaunchEntity groupLaunch) {
		this.groupLaunch = groupLaunch;
	}
}
