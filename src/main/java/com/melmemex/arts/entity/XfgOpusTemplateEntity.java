/*
 * Bean holding two image URL strings, imgUrl and img1Url, which are set and read independently
 * through plain accessors.
 */
package com.melmemex.arts.entity;

public class XfgOpusTemplateEntity extends BaseEntity {

    private String imgUrl;
    private String img1Url;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImg1Url() {
        return img1Url;
    }

    public void setImg1Url(String img1Url) {
        this.img1Url = img1Url;
    }
}
