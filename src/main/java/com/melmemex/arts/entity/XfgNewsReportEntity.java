/*
 * Bean for one news report holding a boxed Long id, a title, a description, an image URL and a
 * play count, with plain accessors.
 */
package com.melmemex.arts.entity;

public class XfgNewsReportEntity extends BaseEntity {

    private Long id;
    private String newsTitle;
    /**
     * newsDesc is free text kept apart from newsTitle.
     */
    private String newsDesc;
    private String newsImg;
    /**
     * playNum is a boxed Integer, so unboxing a null count throws NullPointerException; check it
     * before arithmetic or assigning it to an int.
     */
    private Integer playNum;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDesc() {
        return newsDesc;
    }

    public void setNewsDesc(String newsDesc) {
        this.newsDesc = newsDesc;
    }

    public String getNewsImg() {
        return newsImg;
    }

    public void setNewsImg(String newsImg) {
        this.newsImg = newsImg;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }
}
