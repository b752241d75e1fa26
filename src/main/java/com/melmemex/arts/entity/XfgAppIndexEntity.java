/*
 * Describes one configurable entry on the app's index screens: where it sits (locationType), what
 * file or image it shows, whether and how a tap leads somewhere (linkType, linkUrl, linkParam,
 * linkParamName) and its sort key. Accessors only read or assign fields, and toString builds a
 * readable one-line summary.
 */
package com.melmemex.arts.entity;

public class XfgAppIndexEntity extends BaseEntity{

	private Long id;
	private String name;
	private String fileType;
	private String img;
	/**
	 * Boxed codes, null until set; nothing here checks that a value is one of the listed codes.
	 */
	private Integer locationType;//位置类型:0:首页轮番图；1:课程专区；2：按钮据中间位置，3:快讯 4：动弹5：商城
	private Integer linkType;//跳转类型：连接项,0:默认不跳转；1:app内部打开；2:第三方小程序
	private String linkUrl;//跳转URL
	/**
	 * linkParam and linkParamName are two independent strings; nothing here pairs or parses them.
	 */
	private String linkParam;//跳转参数配置
	private String linkParamName;//跳转参数名称
	private Long createUser;
	/**
	 * Sort key as a Long, null until set; this class does no sorting itself.
	 */
	private Long sortby;//排序
	private String fileUrl;//图片连接

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getLinkParam() {
		return linkParam;
	}

	public void setLinkParam(String linkParam) {
		this.linkParam = linkParam;
	}

	public String getLinkParamName() {
		return linkParamName;
	}

	public void setLinkParamName(String linkParamName) {
		this.linkParamName = linkParamName;
	}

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

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getLocationType() {
		return locationType;
	}

	public void setLocationType(Integer locationType) {
		this.locationType = locationType;
	}

	public Integer getLinkType() {
		return linkType;
	}

	public void setLinkType(Integer linkType) {
		this.linkType = linkType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getSortby() {
		return sortby;
	}

	public void setSortby(Long sortby) {
		this.sortby = sortby;
	}

	@Override
	public String toString() {
		// Covers id through sortby but leaves out linkParam, linkParamName and fileUrl. A null
		// field prints as the text null, so an unset name appears as name='null'.
		return "XfgAppIndexEntity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", fileType='" + fileType + '\'' +
				", img='" + img + '\'' +
				", locationType=" + locationType +
				", linkType=" + linkType +
				", linkUrl='" + linkUrl + '\'' +
				", createUser=" + createUser +
				", sortby=" + sortby +
				'}';
	}
}
