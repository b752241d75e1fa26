/*
 * Carries one timed-sale product between layers: its name and images, original and deal prices,
 * stock counts, on/off status, display phase, begin and end times as text, linked course packages,
 * a participant count and a list of detail entities. All accessors plainly read or assign fields.
 * Nothing here derives one field from another, so showStatus, remainNum and participatorNum hold
 * only what a caller set.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;
import java.util.List;

public class SeckillProductEntity extends BaseEntity {
    /**
     * Null until set. The setter keeps the caller's list object itself rather than a copy, so
     * changes to that list appear here.
     */
    private List<String> makesImgUrls;//秒杀成交显示的多个图片地址
    private String shareQrCode;//秒杀成交前分享二维码地址
    private Long id;
    private String seckillName;
    private String seckillImgUrl;
    private String shareImgUrl;
    /**
     * Both prices are BigDecimal, so compare them with compareTo: BigDecimal.equals also compares
     * scale, which makes 9.9 and 9.90 unequal under equals.
     */
    private BigDecimal oldPrice;
    private BigDecimal dealPrice;
    /**
     * Boxed and null until set, so code that unboxes scaleNum or remainNum, for example remainNum
     * > 0, throws NullPointerException on an unfilled instance.
     */
    private Integer scaleNum;//份数
    private Integer remainNum;//剩余数量
    private Integer sort;//排序
    /**
     * No initialiser, so getStatus returns null, not 0, until setStatus is called.
     */
    private Integer status;//0:关闭 1：开启 默认0
    /**
     * The times are plain strings. This class neither parses nor orders them, so begin-before-end
     * is up to whoever fills them.
     */
    private String beginDatetime;
    private String endDatetime;
    private String courseContent;
    private String seckillContent;
    /**
     * Package ids and names each live in one String, kept as given with no splitting here.
     */
    private String coursePkgIds;
    private String coursePkgNames;
    /**
     * Separate from status: showStatus is a String phase code and status is an Integer switch, and
     * neither is set from the other.
     */
    private String showStatus;//展示状态：201：即将开始 202：正在进行 203：已经结束
    /**
     * A primitive int, so it starts at 0 and can never be null, unlike the boxed counts above.
     */
    private int participatorNum;//参与人数


    /**
     * Detail rows for this product. Like makesImgUrls, the list is held by reference and is null
     * until set.
     */
    private List<SeckillProductDetailEntity> seckillProductDetailList;

    public List<String> getMakesImgUrls() {
        return makesImgUrls;
    }

    public void setMakesImgUrls(List<String> makesImgUrls) {
        this.makesImgUrls = makesImgUrls;
    }

    public String getShareQrCode() {
        return shareQrCode;
    }

    public void setShareQrCode(String shareQrCode) {
        this.shareQrCode = shareQrCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSeckillName() {
        return seckillName;
    }

    public void setSeckillName(String seckillName) {
        this.seckillName = seckillName;
    }

    public String getSeckillImgUrl() {
        return seckillImgUrl;
    }

    public void setSeckillImgUrl(String seckillImgUrl) {
        this.seckillImgUrl = seckillImgUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getDealPrice() {
        return dealPrice;
    }

    public void setDealPrice(BigDecimal dealPrice) {
        this.dealPrice = dealPrice;
    }

    public Integer getScaleNum() {
        return scaleNum;
    }

    public void setScaleNum(Integer scaleNum) {
        this.scaleNum = scaleNum;
    }

    public Integer getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(Integer remainNum) {
        this.remainNum = remainNum;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getBeginDatetime() {
        return beginDatetime;
    }

    public void setBeginDatetime(String beginDatetime) {
        this.beginDatetime = beginDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public String getSeckillContent() {
        return seckillContent;
    }

    public void setSeckillContent(String seckillContent) {
        this.seckillContent = seckillContent;
    }

    public String getCoursePkgIds() {
        return coursePkgIds;
    }

    public void setCoursePkgIds(String coursePkgIds) {
        this.coursePkgIds = coursePkgIds;
    }

    public String getCoursePkgNames() {
        return coursePkgNames;
    }

    public void setCoursePkgNames(String coursePkgNames) {
        this.coursePkgNames = coursePkgNames;
    }

    public String getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public int getParticipatorNum() {
        return participatorNum;
    }

    public void setParticipatorNum(int participatorNum) {
        this.participatorNum = participatorNum;
    }

    public List<SeckillProductDetailEntity> getSeckillProductDetailList() {
        return seckillProductDetailList;
    }

    public void setSeckillProductDetailList(List<SeckillProductDetailEntity> seckillProductDetailList) {
        this.seckillProductDetailList = seckillProductDetailList;
    }
}
