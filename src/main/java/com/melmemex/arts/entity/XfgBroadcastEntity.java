/*
 * Bean for a live course's image URL, name, title and play count, with plain accessors.
 */
package com.melmemex.arts.entity;

// A live course.
public class XfgBroadcastEntity extends BaseEntity {

    private String liveImg;
    private String liveName;
    private String liveTitle;
    /**
     * playNum is a boxed Integer and can be null, so String.valueOf on it gives "null" rather than
     * 0.
     */
    private Integer playNum;

    public String getLiveImg() {
        return liveImg;
    }

    public void setLiveImg(String liveImg) {
        this.liveImg = liveImg;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public Integer getPlayNum() {
        return playNum;
    }

    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }
}
