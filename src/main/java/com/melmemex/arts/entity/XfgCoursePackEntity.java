/*
 * Carries one course pack record as a mutable bean on top of BaseEntity: each private field has a
 * getter and a setter that store or return it unchanged, and toString prints all thirteen fields
 * in declaration order. Nothing here checks ranges or links fields, so codes such as isHot, and
 * the pair courseCategoryId and courseCategoryName, hold whatever callers set. Every field starts
 * null except paceNum, which starts at 30.0.
 */
package com.melmemex.arts.entity;

import java.math.BigDecimal;

@SuppressWarnings("serial")
public class XfgCoursePackEntity extends BaseEntity {

    /**
     * Pinning the stream version to 1L stops Java serialization from deriving it from the class
     * shape, so adding or removing a field does not by itself make earlier serialized copies
     * unreadable; it takes effect only if BaseEntity is Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id
     */
    private Long id;
    /**
     * 名称
     */
    private String name;
    /**
     * 课程种类
     */
    private Long courseCategoryId;
    /**
     * 图片
     */
    private String img;
    /**
     * 价格
     */
    private BigDecimal cpPrice;
    /**
     * 是否热门；0-否，1-是
     */
    private Integer isHot;
    /**
     * 内容
     */
    private String cpContent;
    /**
     * 播放量
     */
    private Integer playNum;
    /**
     * 创建人/老师
     */
    private Long createUser;
    /**
     * 排序编号
     */
    private Long sortby;
    /**
     * 答题回复
     */
    private String replyRadio;
    /**
     * 课程名字
     */
    private String courseCategoryName;

    /**
     * 爬坡系数
     */
    private Double paceNum = 30.0;

    /**
     * 设置：id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取：id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置：名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取：名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置：课程种类
     */
    public void setCourseCategoryId(Long courseCategoryId) {
        this.courseCategoryId = courseCategoryId;
    }

    /**
     * 获取：课程种类
     */
    public Long getCourseCategoryId() {
        return courseCategoryId;
    }

    /**
     * 设置：图片
     */
    public void setImg(String img) {
        this.img = img;
    }

    /**
     * 获取：图片
     */
    public String getImg() {
        return img;
    }

    /**
     * 设置：价格
     */
    public void setCpPrice(BigDecimal cpPrice) {
        this.cpPrice = cpPrice;
    }

    /**
     * 获取：价格
     */
    public BigDecimal getCpPrice() {
        return cpPrice;
    }

    /**
     * 设置：是否热门；0-否，1-是
     */
    public void setIsHot(Integer isHot) {
        // Any Integer is accepted, including null or values other than 0 and 1; readers that unbox
        // it must check for null first, or a NullPointerException follows.
        this.isHot = isHot;
    }

    /**
     * 获取：是否热门；0-否，1-是
     */
    public Integer getIsHot() {
        return isHot;
    }

    /**
     * 设置：内容
     */
    public void setCpContent(String cpContent) {
        this.cpContent = cpContent;
    }

    /**
     * 获取：内容
     */
    public String getCpContent() {
        return cpContent;
    }

    /**
     * 设置：播放量
     */
    public void setPlayNum(Integer playNum) {
        this.playNum = playNum;
    }

    /**
     * 获取：播放量
     */
    public Integer getPlayNum() {
        return playNum;
    }

    /**
     * 设置：创建人/老师
     */
    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    /**
     * 获取：创建人/老师
     */
    public Long getCreateUser() {
        return createUser;
    }

    /**
     * 设置：排序编号
     */
    public void setSortby(Long sortby) {
        this.sortby = sortby;
    }

    /**
     * 获取：排序编号
     */
    public Long getSortby() {
        return sortby;
    }

    /**
     * 设置：答题回复
     */
    public void setReplyRadio(String replyRadio) {
        this.replyRadio = replyRadio;
    }

    /**
     * 获取：答题回复
     */
    public String getReplyRadio() {
        return replyRadio;
    }

    /**
     * 获取：课程名字
     */
    public String getCourseCategoryName() {

        // Returns only what setCourseCategoryName stored; it is not derived from courseCategoryId,
        // so the two can disagree if only one is set.
        return courseCategoryName;
    }

    /**
     * 设置：课程名字
     */
    public void setCourseCategoryName(String courseCategoryName) {

        this.courseCategoryName = courseCategoryName;
    }

    /**
     * Returns 30.0 on a fresh instance, but after setPaceNum(null) it returns null, so callers
     * doing arithmetic need a null check.
     */
    public Double getPaceNum() {
        return paceNum;
    }

    public void setPaceNum(Double paceNum) {
        this.paceNum = paceNum;
    }

    @Override
    public String toString() {
        // Builds the text by concatenation, so a null field prints as null. String fields are
        // wrapped in single quotes, which gives name='null' for an unset name, while numbers and
        // cpPrice print bare. cpContent is included in full however long it is.
        return "XfgCoursePackEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", courseCategoryId=" + courseCategoryId +
                ", img='" + img + '\'' +
                ", cpPrice=" + cpPrice +
                ", isHot=" + isHot +
                ", cpContent='" + cpContent + '\'' +
                ", playNum=" + playNum +
                ", createUser=" + createUser +
                ", sortby=" + sortby +
                ", replyRadio='" + replyRadio + '\'' +
                ", courseCategoryName='" + courseCategoryName + '\'' +
                ", paceNum=" + paceNum +
                '}';
    }
}
