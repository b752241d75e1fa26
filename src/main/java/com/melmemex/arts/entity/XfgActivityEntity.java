/*
 * Bean that combines server-supplied activity data (id, name, two image URLs, a Double price, a
 * registration flag) with sign-up fields (region codes, user name and mobile) on one object, so a
 * single Serializable instance carries both through a Bundle.
 */
package com.melmemex.arts.entity;

// An offline activity; the sign-up form fields are set by the app before paying.
public class XfgActivityEntity extends BaseEntity {

    private Long id;
    private String actName;
    private String actImg;
    /**
     * actImg and actImg1 are two separate image URLs, and neither falls back to the other.
     */
    private String actImg1;
    /**
     * actPrice is a boxed Double, so it can be null, and as a binary floating value it may not
     * hold cents exactly: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double actPrice;
    /**
     * isActivityRegister is an Integer code, not a boolean, and it can be null.
     */
    private Integer isActivityRegister;
    /**
     * Province, city and district are each stored as a code string, and nothing here checks that
     * they nest.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private String userName;
    private String userMobile;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getActName() {
        return actName;
    }

    public void setActName(String actName) {
        this.actName = actName;
    }

    public String getActImg() {
        return actImg;
    }

    public void setActImg(String actImg) {
        this.actImg = actImg;
    }

    public String getActImg1() {
        return actImg1;
    }

    public void setActImg1(String actImg1) {
        this.actImg1 = actImg1;
    }

    public Double getActPrice() {
        return actPrice;
    }

    public void setActPrice(Double actPrice) {
        this.actPrice = actPrice;
    }

    public Integer getIsActivityRegister() {
        return isActivityRegister;
    }

    public void setIsActivityRegister(Integer isActivityRegister) {
        this.isActivityRegister = isActivityRegister;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }
}
