/*
 * Models one course category that can point at a parent category by id, with display text, image,
 * sort key, three th-prefixed text fields and an activity flag. Three constructors cover empty,
 * name-only and name-plus-flag creation. The remaining members are plain accessors and a toString
 * that prints every field.
 */
package com.melmemex.arts.entity;

public class XfgCourseCategoryEntity extends BaseEntity{

	private Long id;
	private String name;
	/**
	 * parentName is a separate field, not looked up from parentId here, so the two agree only if
	 * the caller sets both.
	 */
	private Long parentId;
	private String img;
	private Long createUser;
	private Long sortby;
	private String thName;
	private String thAvatar;
	private String thQrCode;
	private String parentName;
	/**
	 * Primitive, so it defaults to false. Its accessors are isActivity() and setActivity(), which
	 * by JavaBeans naming form a property called activity, not isActivity.
	 */
	private boolean isActivity;//是否是平台的活动

	/**
	 * Leaves every reference field null and isActivity false.
	 */
	public XfgCourseCategoryEntity() {
		
	}
	
	public XfgCourseCategoryEntity(String name) {
		this.name = name;
	}

	/**
	 * The only constructor that sets the flag; the other two leave it false.
	 */
	public XfgCourseCategoryEntity(String name,boolean isActivity) {
		this.name = name;
		this.isActivity = isActivity;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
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

	public String getThName() {
		return thName;
	}

	public void setThName(String thName) {
		this.thName = thName;
	}

	public String getThAvatar() {
		return thAvatar;
	}

	public void setThAvatar(String thAvatar) {
		this.thAvatar = thAvatar;
	}

	public String getThQrCode() {
		return thQrCode;
	}

	public void setThQrCode(String thQrCode) {
		this.thQrCode = thQrCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}


	public boolean isActivity() {
		return isActivity;
	}

	public void setActivity(boolean activity) {
		isActivity = activity;
	}

	@Override
	public String toString() {
		return "XfgCourseCategoryEntity{" +
				"id=" + id +
				", name='" + name + '\'' +
				", parentId=" + parentId +
				", img='" + img + '\'' +
				", createUser=" + createUser +
				", sortby=" + sortby +
				", thName='" + thName + '\'' +
				", thAvatar='" + thAvatar + '\'' +
				", thQrCode='" + thQrCode + '\'' +
				", parentName='" + parentName + '\'' +
				", isActivity=" + isActivity +
				'}';
	}
}
