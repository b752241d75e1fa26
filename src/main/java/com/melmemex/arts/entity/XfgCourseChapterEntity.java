/*
 * Holds one chapter of a course: its ids, three state icons, the video address with start, end and
 * cache markers, type codes, display names, user and game links, and th-prefixed fields. Every
 * accessor plainly reads or assigns. No field is computed from another, so names such as cpName or
 * gameName agree with cpId or gameId only when whoever fills the object sets both.
 */
package com.melmemex.arts.entity;

public class XfgCourseChapterEntity extends BaseEntity {

    private Long id;//自增id
    private String name;//课程包名称
    private Long cpId;//课程编号ID
    private Long courseId;//章节id
    /**
     * Three icon URLs, one per watch state. This class does not choose among them, so the caller
     * picks the one that matches the user's progress.
     */
    private String imgNotWatched;//没看过的图标图片url
    private String imgWatching;//正在看的图标图片url
    private String imgWatched;//已经看过的图标图片url
    private String videoUrl;//视频地址
    /**
     * ccType and playType below are separate boxed codes, each null until set and never derived
     * from the other.
     */
    private Integer ccType;//1:课程视频；2：课程库图标视频
    /**
     * Paired with gameName below; both are null until set.
     */
    private Long gameId;
    private Long createUser;
    private Long sortby;
    /**
     * Boxed and null until set, so unboxing it, for example in arithmetic, throws
     * NullPointerException on an unfilled instance.
     */
    private Integer fgbNum;
    /**
     * Start and end are plain strings, with no parsing or checks here.
     */
    private String videoStart;
    private String videoEnd;
    private String videoCacheStart;//ts文件开始地址
    private String videoCacheEnd;//ts文件结束地址
    private Integer playType;//1:播放课程；2::：播放课程库

    //对获取到的视频地址是否进行处理
    //1：直接使用视频地址
    //2：对视频地址进行二次处理
    private int cutType=1;

    /**
     * Display-only copies: changing cpId, courseId or gameId does not update them.
     */
    private String cpName;//课程包名称
    private String courseName;//课程名称
    /**
     * Integer and null until set, so a missing status is null rather than 0.
     */
    private Integer paceStatus;//练歌房遇到的任务状态
    private String gameName;//融资闯关名称
    private Long appUserId;//app用户ID
    /**
     * A primitive boolean, false by default. It is exposed as isActivity()/setActivity(), so
     * JavaBeans tools see a property named activity.
     */
    private boolean isActivity;//是否是平台的活动

	/**
	 * Same three th-prefixed fields as on the category entity; nothing links the values in the two
	 * classes.
	 */
	private String thName;//教师名称
	private String thAvatar;//教师头像
	private String thQrCode;//教师二维码

    public int getCutType() {
        return cutType;
    }

    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public String getVideoCacheStart() {
        return videoCacheStart;
    }

    public void setVideoCacheStart(String videoCacheStart) {
        this.videoCacheStart = videoCacheStart;
    }

    public String getVideoCacheEnd() {
        return videoCacheEnd;
    }

    public void setVideoCacheEnd(String videoCacheEnd) {
        this.videoCacheEnd = videoCacheEnd;
    }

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

    public String getImgNotWatched() {
        return imgNotWatched;
    }

    public void setImgNotWatched(String imgNotWatched) {
        this.imgNotWatched = imgNotWatched;
    }

    public String getImgWatching() {
        return imgWatching;
    }

    public void setImgWatching(String imgWatching) {
        this.imgWatching = imgWatching;
    }

    public String getImgWatched() {
        return imgWatched;
    }

    public void setImgWatched(String imgWatched) {
        this.imgWatched = imgWatched;
    }

    public Integer getCcType() {
        return ccType;
    }

    public void setCcType(Integer ccType) {
        this.ccType = ccType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Long getGameId() {
        return gameId;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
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

    public Integer getFgbNum() {
        return fgbNum;
    }

    public void setFgbNum(Integer fgbNum) {
        this.fgbNum = fgbNum;
    }

    public String getVideoStart() {
        return videoStart;
    }

    public void setVideoStart(String videoStart) {
        this.videoStart = videoStart;
    }

    public String getVideoEnd() {
        return videoEnd;
    }

    public void setVideoEnd(String videoEnd) {
        this.videoEnd = videoEnd;
    }

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public String getCpName() {
        return cpName;
    }

    public void setCpName(String cpName) {
        this.cpName = cpName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public Integer getPaceStatus() {
        return paceStatus;
    }

    public void setPaceStatus(Integer paceStatus) {
        this.paceStatus = paceStatus;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public Long getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(Long appUserId) {
        this.appUserId = appUserId;
    }

	public String getThName() {
		return thName;
	}

	public void setThName(String thName) {
		this.thName = thName;
	}

	public String getThAvatar() {
		return thAvatar;
	}

	public void setThAvatar(String thAvatar) {
		this.thAvatar = thAvatar;
	}

	public String getThQrCode() {
		return thQrCode;
	}

	public void setThQrCode(String thQrCode) {
		this.thQrCode = thQrCode;
	}

	public boolean isActivity() {
		return isActivity;
	}

	public void setActivity(boolean activity) {
		isActivity = activity;
	}
}
