/*
 * Bean for a trial course offer with an id, two names, two image URLs, a coin price in fangaoGold,
 * a validity window as text and a usage-rule text, and only getters and setters.
 */
package com.melmemex.arts.entity;

// A trial course bought with coins (fangaoGold).
public class ExperienceCourseEntity extends BaseEntity {

    private Long id;
    private String name;
    /**
     * name and courseName are independent fields, so setting one leaves the other unchanged.
     */
    private String courseName;
    private String imgUrl;
    private String productImgUrl;
    /**
     * fangaoGold is a boxed Integer and can be null, so unboxing it for arithmetic without a check
     * would throw NullPointerException.
     */
    private Integer fangaoGold;
    /**
     * The begin and end times are plain strings; nothing here parses them or checks that the begin
     * time comes before the end time.
     */
    private String beginDatetime;
    private String endDatetime;
    private String useRule;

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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public Integer getFangaoGold() {
        return fangaoGold;
    }

    public void setFangaoGold(Integer fangaoGold) {
        this.fangaoGold = fangaoGold;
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

    public String getUseRule() {
        return useRule;
    }

    public void setUseRule(String useRule) {
        this.useRule = useRule;
    }
}
