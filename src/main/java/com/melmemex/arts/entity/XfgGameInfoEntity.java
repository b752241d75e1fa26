/*
 * Holds one game record: the course it belongs to, layout and template codes, the image and audio
 * paths for the right, wrong, background and success states, and a list of XfgGameWheelEntity
 * children. Every member is a plain getter or setter, so no code enforces the numeric codes
 * described in the field comments or keeps the wheels count in step with the size of the child
 * list. The class declares no defaults, so each field stays null until it is set.
 */
package com.melmemex.arts.entity;

import java.util.List;

/**
 * 游戏主表
 */
public class XfgGameInfoEntity extends BaseEntity {

    /** id */
    private Long id;
    /** 课程id  所属一起来模板 */
    private Long courseId;
    /** 楼层类型 1：以上；2居中；3以下 */
    private Long locationType;
    /** 名称 */
    private String name;
    /** 模版编号；0-不使用；1-topic-leader ; 2-doubleImgWheelChoice  */
    private Integer templateNo;
    /** 展示方式；0-模版；1-小程序；(会影响错误返回的showType) */
    private Integer showType;
    /** 正确时的图标 */
    private String imgRight;
    /** 错误时的图标 */
    private String imgError;
    /** 正确时的 音频 */
    private String audioRight;
    /** 错误时的 音频 */
    private String audioError;
    /** 背景音频路径 */
    private String backgroudAudio;
    /** 背景 图片路径 */
    private String backgroudImg;
    /** 胜利时音频 */
    private String successAudio;
    /** 胜利时前景图片 */
    private String successFrontImg;
    /** 胜利时背景图片 */
    private String successBackImg;
    /** 提示展示；0-不展示；1-展示 */
    private Integer errorTipType;
    /** 环节 */
    private Long wheels;
    /** 排序编号 */
    private Long sortby;
    /** 创建人/老师 */
    private Long createUser;

    /**
     * Child wheels of this game, null until setXfgGameWheelList is called; callers iterating it
     * must treat null and an empty list as different states.
     */
    private List<XfgGameWheelEntity> xfgGameWheelList;

    /** 设置：id */
    public void setId(Long id) {
        this.id = id;
    }

    /** 获取：id */
    public Long getId() {
        return id;
    }

    /** 设置：课程id  所属一起来模板 */
    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    /** 获取：课程id  所属一起来模板 */
    public Long getCourseId() {
        return courseId;
    }

    /** 设置：楼层类型 1：以上；2居中；3以下 */
    public void setLocationType(Long locationType) {
        // locationType is a Long, so compare it with a value such as 1L only after a null check,
        // because unboxing a null Long throws NullPointerException.
        this.locationType = locationType;
    }

    /** 获取：楼层类型 1：以上；2居中；3以下 */
    public Long getLocationType() {
        return locationType;
    }

    /** 设置：名称 */
    public void setName(String name) {
        this.name = name;
    }

    /** 获取：名称 */
    public String getName() {
        return name;
    }

    /** 设置：模版编号；0-不使用；1-topic-leader ; 2-doubleImgWheelChoice  */
    public void setTemplateNo(Integer templateNo) {
        // Stored as given; no check limits it to the 0, 1 and 2 listed in the field comment, so
        // code that switches on it needs a default branch.
        this.templateNo = templateNo;
    }

    /** 获取：模版编号；0-不使用；1-topic-leader ; 2-doubleImgWheelChoice  */
    public Integer getTemplateNo() {
        return templateNo;
    }

    /** 设置：展示方式；0-模版；1-小程序；(会影响错误返回的showType) */
    public void setShowType(Integer showType) {
        // Also unchecked; any Integer or null is kept as is.
        this.showType = showType;
    }

    /** 获取：展示方式；0-模版；1-小程序；(会影响错误返回的showType)  */
    public Integer getShowType() {
        return showType;
    }

    /** 设置：正确时的图标 */
    public void setImgRight(String imgRight) {
        this.imgRight = imgRight;
    }

    /** 获取：正确时的图标 */
    public String getImgRight() {
        return imgRight;
    }

    /** 设置：错误时的图标 */
    public void setImgError(String imgError) {
        this.imgError = imgError;
    }

    /** 获取：错误时的图标 */
    public String getImgError() {
        return imgError;
    }

    /** 设置：正确时的 音频 */
    public void setAudioRight(String audioRight) {
        this.audioRight = audioRight;
    }

    /** 获取：正确时的 音频 */
    public String getAudioRight() {
        return audioRight;
    }

    /** 设置：错误时的 音频 */
    public void setAudioError(String audioError) {
        this.audioError = audioError;
    }

    /** 获取：错误时的 音频 */
    public String getAudioError() {
        return audioError;
    }

    /** 设置：背景音频路径 */
    public void setBackgroudAudio(String backgroudAudio) {
        this.backgroudAudio = backgroudAudio;
    }

    /** 获取：背景音频路径 */
    public String getBackgroudAudio() {
        return backgroudAudio;
    }

    /** 设置：背景 图片路径 */
    public void setBackgroudImg(String backgroudImg) {
        this.backgroudImg = backgroudImg;
    }

    /** 获取：背景 图片路径 */
    public String getBackgroudImg() {
        return backgroudImg;
    }

    /** 设置：胜利时音频 */
    public void setSuccessAudio(String successAudio) {
        this.successAudio = successAudio;
    }

    /** 获取：胜利时音频 */
    public String getSuccessAudio() {
        return successAudio;
    }

    /** 设置：胜利时前景图片 */
    public void setSuccessFrontImg(String successFrontImg) {
        this.successFrontImg = successFrontImg;
    }

    /** 获取：胜利时前景图片 */
    public String getSuccessFrontImg() {
        return successFrontImg;
    }

    /** 设置：胜利时背景图片 */
    public void setSuccessBackImg(String successBackImg) {
        this.successBackImg = successBackImg;
    }

    /** 获取：胜利时背景图片 */
    public String getSuccessBackImg() {
        return successBackImg;
    }

    /** 设置：提示展示：0-不展示 1-展示 */
    public void setErrorTipType(Integer errorTipType) {
        // Accepts any Integer, including null, so readers must not assume the value is 0 or 1.
        this.errorTipType = errorTipType;
    }

    /** 获取：提示展示：0-不展示 1-展示 */
    public Integer getErrorTipType() {
        return errorTipType;
    }

    /** 设置：环节 */
    public void setWheels(Long wheels) {
        // wheels is a separate Long and is not computed from xfgGameWheelList, so setting one
        // leaves the other unchanged.
        this.wheels = wheels;
    }

    /** 获取：环节 */
    public Long getWheels() {
        return wheels;
    }

    /** 设置：排序编号 */
    public void setSortby(Long sortby) {
        this.sortby = sortby;
    }

    /** 获取：排序编号 */
    public Long getSortby() {
        return sortby;
    }

    /** 设置：创建人/老师 */
    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    /** 获取：创建人/老师 */
    public Long getCreateUser() {
        return createUser;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this entity's children.
     */
    public List<XfgGameWheelEntity> getXfgGameWheelList() {
        return xfgGameWheelList;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getXfgGameWheelList.
     */
    public void setXfgGameWheelList(List<XfgGameWheelEntity> xfgGameWheelList) {
        this.xfgGameWheelList = xfgGameWheelList;
    }
}
