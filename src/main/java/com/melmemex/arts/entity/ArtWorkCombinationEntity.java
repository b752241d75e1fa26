/*
 * Bean for one artwork record holding ids, a nested XfgUserEntity, the content type and image
 * URLs, the like state and count, and a source type. Because it subclasses the Serializable
 * BaseEntity, every object it refers to must itself be Serializable for the instance to pass
 * through a Bundle.
 */
package com.melmemex.arts.entity;

import java.util.List;

// An artwork with its author.
public class ArtWorkCombinationEntity extends BaseEntity {

    private Long id;
    /**
     * userId is stored alongside xfgUser, and nothing here keeps the two in agreement.
     */
    private Long userId;
    private XfgUserEntity xfgUser;
    private String contentType;
    private String contentImgUrl;
    /**
     * imgUrls may be null as well as empty, and getImgUrls returns the stored list itself, so a
     * caller's changes show in this entity.
     */
    private List<String> imgUrls;
    /**
     * likeFlag is a String, not a boolean, so checks must compare its text value.
     */
    private String likeFlag;
    private Integer likeNum;
    private Integer fromType;
    private String lonAddr;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentImgUrl() {
        return contentImgUrl;
    }

    public void setContentImgUrl(String contentImgUrl) {
        this.contentImgUrl = contentImgUrl;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(String likeFlag) {
        this.likeFlag = likeFlag;
    }

    public Integer getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(Integer likeNum) {
        this.likeNum = likeNum;
    }

    public Integer getFromType() {
        return fromType;
    }

    public void setFromType(Integer fromType) {
        this.fromType = fromType;
    }

    public String getLonAddr() {
        return lonAddr;
    }

    public void setLonAddr(String lonAddr) {
        this.lonAddr = lonAddr;
    }
}
