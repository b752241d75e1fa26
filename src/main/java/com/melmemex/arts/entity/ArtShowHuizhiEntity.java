/*
 * Serializable data bean, with createTime inherited from BaseEntity, holding a content type code,
 * a URL, a title, a play time text and a view count behind plain getters and setters.
 */
package com.melmemex.arts.entity;

public class ArtShowHuizhiEntity extends BaseEntity {

    /**
     * Boxed Integer, so it is null when absent, and callers must check it before unboxing.
     */
    private Integer contentType;
    private String contentUrl;
    private String title;
    private String playTime;
    private Integer seeNum;

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public Integer getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(Integer seeNum) {
        this.seeNum = seeNum;
    }
}
