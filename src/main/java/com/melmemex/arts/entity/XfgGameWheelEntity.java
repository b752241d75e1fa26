/*
 * Bean for one game round holding topic image and audio strings, a success image, an image tip and
 * the list of option entities, all with plain accessors.
 */
package com.melmemex.arts.entity;

import java.util.List;

// A wheel (round) of a game, with its options. The Llk game has its own XfgGameWheelLlkEntity.
public class XfgGameWheelEntity extends BaseEntity {

    private String topicImg;
    /**
     * topicAudio is held as a string like the image fields, and nothing here checks that it is
     * set.
     */
    private String topicAudio;
    private String successImg;
    private String imgTip;
    /**
     * The option list may be null, and the getter returns the stored list, so a caller's edits
     * change this entity.
     */
    private List<XfgGameWheelOptionEntity> xfgGameWheelOptionList;

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public String getTopicAudio() {
        return topicAudio;
    }

    public void setTopicAudio(String topicAudio) {
        this.topicAudio = topicAudio;
    }

    public String getSuccessImg() {
        return successImg;
    }

    public void setSuccessImg(String successImg) {
        this.successImg = successImg;
    }

    public String getImgTip() {
        return imgTip;
    }

    public void setImgTip(String imgTip) {
        this.imgTip = imgTip;
    }

    public List<XfgGameWheelOptionEntity> getXfgGameWheelOptionList() {
        return xfgGameWheelOptionList;
    }

    public void setXfgGameWheelOptionList(List<XfgGameWheelOptionEntity> xfgGameWheelOptionList) {
        this.xfgGameWheelOptionList = xfgGameWheelOptionList;
    }
}
