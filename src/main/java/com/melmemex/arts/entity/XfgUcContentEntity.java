/*
 * Holds one content record tied to an app user, with three image URL fields, several recording
 * strings, links to a cp and a course by id, the reply state, and display data such as avatar,
 * nickname and level stored alongside. Every method reads or writes one field with no checks, so
 * related pairs such as cpId and cpName, or courseId and courseName, agree only if callers set
 * both. isActivity is the only primitive field and starts false; every other field starts null.
 */
package com.melmemex.arts.entity;

@SuppressWarnings({"serial"})
public class XfgUcContentEntity extends BaseEntity {

    /**
     * 主键
     */
    private Long id;
    /**
     * 课程ID
     */
    private Long cpId;
    /**
     * 课程ID
     */
    private Long courseId;
    /**
     * APP用户ID
     */
    private Long appUserId;
    /**
     * 图片
     */
    private String imgUrl;

    /**
     * 回答
     */
    private String radioUrl;
    /**
     * 创建人
     */
    private Long createUser;
    /**
     * 排序编号
     */
    private Long sortby;
    /**
     * 课程名称
     */
    private String courseName;
    /**
     * 录音
     */
    private String replyRadio;
    /**
     * 回复用户id
     */
    private Long replyThid;
    /**
     * 回复状态 0 未回复 1 已回复
     */
    private Integer replyStatus;
    /**
     * 地址
     */
    private String lonAddr;
    /**
     * cp课名字
     */
    private String cpName;
    /**
     * 课程分类id
     */
    private Long courseCategoryId;
    /**
     * 所学知识
     */
    private String knowReviewUrl;
    /**
     * 教师头像
     */
    private String thAvatar;

    /**
     * 用户头像
     */
    private String avatar;
    /**
     * 用户昵称
     */
    private String nickName;
    /**
     * 用户等级
     */
    private Integer userJoyLevel;

    /**
     * 图片1
     */
    private String imgUrl1;
    /**
     * 图片2
     */
    private String imgUrl2;

    /**
     * 是否是活动作业;false-公开作业 true-关联活动
     */
    private boolean isActivity;

    /**
     * 录音时长
     */
    private String replyRadioLength;

    /**
     * 分享二维码
     */
    private String shareQrCode;

    public String getShareQrCode() {
        return shareQrCode;
    }

    public void setShareQrCode(String shareQrCode) {
        this.shareQrCode = shareQrCode;
    }

    // Because the getter is isActivity() and the setter is setActivity(boolean), JavaBeans naming
    // gives the property the name activity, not isActivity, and tools that map by bean property
    // names will use activity.
    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        // The parameter is named activity, so the field can be assigned without this.
        isActivity = activity;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    // cpId and courseId are both commented as course ids but are separate fields; nothing here
    // sets one from the other.
    public Long getCpId() {
        return cpId;
    }

    public void setCpId(Long cpId) {
        this.cpId = cpId;
    }

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getRadioUrl() {
        return radioUrl;
    }

    public void setRadioUrl(String radioUrl) {
        this.radioUrl = radioUrl;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }

    public Long getSortby() {
        return sortby;
    }

    public void setSortby(Long sortby) {
        this.sortby = sortby;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getReplyRadio() {
        return replyRadio;
    }

    public void setReplyRadio(String replyRadio) {
        this.replyRadio = replyRadio;
    }

    // replyThid is stored independently of replyStatus, so a record can hold a reply id while its
    // status still reads 0.
    public Long getReplyThid() {
        return replyThid;
    }

    public void setReplyThid(Long replyThid) {
        this.replyThid = replyThid;
    }

    // An Integer that may be null as well as 0 or 1; unboxing a null here throws
    // NullPointerException, so test for null before comparing.
    public Integer getReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(Integer replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getLonAddr() {
        return lonAddr;
    }

    public void setLonAddr(String lonAddr) {
        this.lonAddr = lonAddr;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public Long getCourseCategoryId() {
        return courseCategoryId;
    }

    public void setCourseCategoryId(Long courseCategoryId) {
        this.courseCategoryId = courseCategoryId;
    }

    public String getKnowReviewUrl() {
        return knowReviewUrl;
    }

    public void setKnowReviewUrl(String knowReviewUrl) {
        this.knowReviewUrl = knowReviewUrl;
    }

    public String getThAvatar() {
        return thAvatar;
    }

    public void setThAvatar(String thAvatar) {
        this.thAvatar = thAvatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    // userJoyLevel is an Integer with no default and no range check.
    public Integer getUserJoyLevel() {
        return userJoyLevel;
    }

    public void setUserJoyLevel(Integer userJoyLevel) {
        this.userJoyLevel = userJoyLevel;
    }

    // imgUrl1 and imgUrl2 are separate from imgUrl; setting one image leaves the others as they
    // were.
    public String getImgUrl1() {
        return imgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    // The length is kept as a String, so arithmetic needs parsing first, and text order differs
    // from numeric order: for example, "9" sorts after "10".
    public String getReplyRadioLength() {
        return replyRadioLength;
    }

    public void setReplyRadioLength(String replyRadioLength) {
        this.replyRadioLength = replyRadioLength;
    }
}
