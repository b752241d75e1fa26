/*
 * Carries one course or course package: catalogue data (names, images, price, labels, parent and
 * gift-pack links, chapter list) together with state such as payment, play permission, progress
 * and course type. Most members only read or assign fields, but five fields start at zero, so
 * their getters return 0 or 0.0 on a fresh object. One getter derives a value: it turns the
 * date-only courseStartTime into a full date-time string through Utils.
 */
package com.melmemex.arts.entity;

import com.melmemex.arts.utils.Utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

public class XfgCourseEntity extends BaseEntity {

    private Long userId;//用户编号
    private Long id;//课程包id
    private String name;//课程名称
    private Long courseCategoryId;//课程种类Id
    private String courseCategoryName;//课程种类名称
    private String img;//课程图片
    private String smallImg;//小的图片展示
    private String makingsImg;//做成品完成图
    private Integer isMakings;//是否有做成品功能
    /**
     * Price as BigDecimal, so compare with compareTo, since equals also weighs scale.
     */
    private BigDecimal cpPrice;//课程包的价格
    private Integer isHot;//是否热销
    private String cpContent;//课程介绍
    private Integer playNum;//播放总次数
    private Long createUser;//添加者
    private Long sortby;//排序号
    /**
     * Kept as a String, so any percentage or ratio form is stored as given and never computed
     * here.
     */
    private String replyRadio;//扶个帮的回复率
    private Long parentId;//父课程编号ID
    private String parentName;

    private String title;//课程标题
    private String courseLabel;//课程标签
    private String artLabel;//文艺标签
    private String knowLabel;//学问标签
	private String knowReviewUrl;//学问课程的二维码
    private String givePackName;//购买可赠送的课程包的课程包名称
    private String levelName;//课程的等级
    private Long givePackId;//购买可赠送的课程包的课程包ID

    /**
     * A String, not a number, so callers must parse it before doing any arithmetic.
     */
    private String courseShareFgb;//分享给观众可获得多少扶个帮

    private Integer isAuth;//是否是认证版

    /**
     * Read by getCourseStartTimeYYYYMMDDHHMMSS, which appends a midnight time, so this field must
     * hold only the date part. A value that then fails to parse yields null there.
     */
    private String courseStartTime;//开课时间：yyyy-MM-dd
    
	/**
	 * Chapters of this course, held by the caller's list reference and null until set.
	 */
	private List<XfgCourseChapterEntity> chapterList;//课程包章节列表
	
	private String shareQrCode;//扫码获得课程

    //判断课程类型:
    //0:课程包(default):"支付完成后直接跳转到课程包界面";
    //1:其他课程:课程中最后一个课程不是花瓣球,"支付完成后直接跳转到课程包界面"
    //2:小程序课程："支付完成后跳转到小程序的界面（需要支付到小程序）"
    private Integer courseType;

    /**
     * Also uninitialised, so it is null rather than 0 until set.
     */
    private Integer isOrderPlay;//默认0:非有序播放,1:有序播放
    /**
     * Starts at 0, so getUserCourseType returns 0 on a fresh object; a setter call with null still
     * stores null.
     */
    private Integer userCourseType=0;//学生的课程身份（1:已购买试课；2:成交）


    private Integer canPlay=0;//可以播放吗？1：免费；0:花钱
    private Integer payStatus=0;//支付状态（0：未购买课程）
    /**
     * A Double starting at 0.0. Because it is boxed, setPaceNum(null) is accepted, and later
     * unboxing of that value throws NullPointerException.
     */
    private Double paceNum=0.0;//课程播放进度：小程序需要播放视频完成后调用接口保存进度
    private Integer startCourse=0;

    /**
     * Leaves the catalogue fields null, while the zero-initialised fields keep their 0 values.
     */
    public XfgCourseEntity() {
    }

    public String getShareQrCode() {
        return shareQrCode;
    }

    public void setShareQrCode(String shareQrCode) {
        this.shareQrCode = shareQrCode;
    }

    /**
     * Sets only the id; every other field keeps its initial null or zero.
     */
    public XfgCourseEntity(Long id) {
        this.id = id;
    }

    public Integer getUserCourseType() {
        return userCourseType;
    }

    public void setUserCourseType(Integer userCourseType) {
        this.userCourseType = userCourseType;
    }

    public Integer getStartCourse() {
        return startCourse;
    }

    public void setStartCourse(Integer startCourse) {
        this.startCourse = startCourse;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getCourseShareFgb() {
        return courseShareFgb;
    }

    public void setCourseShareFgb(String courseShareFgb) {
        this.courseShareFgb = courseShareFgb;
    }

    public List<XfgCourseChapterEntity> getChapterList() {
		return chapterList;
	}

	public void setChapterList(List<XfgCourseChapterEntity> chapterList) {
		this.chapterList = chapterList;
	}

	public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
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

	public Long getCourseCategoryId() {
		return courseCategoryId;
	}

	public void setCourseCategoryId(Long courseCategoryId) {
		this.courseCategoryId = courseCategoryId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public BigDecimal getCpPrice() {
		return cpPrice;
	}

	public void setCpPrice(BigDecimal cpPrice) {
		this.cpPrice = cpPrice;
	}

	public Integer getIsHot() {
		return isHot;
	}

	public void setIsHot(Integer isHot) {
		this.isHot = isHot;
	}

	public String getCpContent() {
		return cpContent;
	}

	public void setCpContent(String cpContent) {
		this.cpContent = cpContent;
	}

	public Integer getPlayNum() {
		return playNum;
	}

	public void setPlayNum(Integer playNum) {
		this.playNum = playNum;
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
	
	public String getReplyRadio() {
		return replyRadio;
	}

	public void setReplyRadio(String replyRadio) {
		this.replyRadio = replyRadio;
	}

	public String getCourseCategoryName() {
		return courseCategoryName;
	}

	public void setCourseCategoryName(String courseCategoryName) {
		this.courseCategoryName = courseCategoryName;
	}

	public Integer getIsMakings() {
		return isMakings;
	}

	public void setIsMakings(Integer isMakings) {
		this.isMakings = isMakings;
	}

	public String getMakingsImg() {
		return makingsImg;
	}

	public void setMakingsImg(String makingsImg) {
		this.makingsImg = makingsImg;
	}

	public Long getGivePackId() {
		return givePackId;
	}

	public void setGivePackId(Long givePackId) {
		this.givePackId = givePackId;
	}

	public Integer getCourseType() {
		return courseType;
	}

	public void setCourseType(Integer courseType) {
		this.courseType = courseType;
	}

	public Integer getIsOrderPlay() {
		return isOrderPlay;
	}

	public void setIsOrderPlay(Integer isOrderPlay) {
		this.isOrderPlay = isOrderPlay;
	}

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourseLabel() {
		return courseLabel;
	}

	public void setCourseLabel(String courseLabel) {
		this.courseLabel = courseLabel;
	}

	public String getArtLabel() {
		return artLabel;
	}

	public void setArtLabel(String artLabel) {
		this.artLabel = artLabel;
	}

	public String getKnowLabel() {
		return knowLabel;
	}

	public void setKnowLabel(String knowLabel) {
		this.knowLabel = knowLabel;
	}

	public String getKnowReviewUrl() {
		return knowReviewUrl;
	}

	public void setKnowReviewUrl(String knowReviewUrl) {
		this.knowReviewUrl = knowReviewUrl;
	}

	public Integer getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(Integer isAuth) {
		this.isAuth = isAuth;
	}

	public Double getPaceNum() {
		return paceNum;
	}

	public void setPaceNum(Double paceNum) {
		this.paceNum = paceNum;
	}

	public Integer getCanPlay() {
		return canPlay;
	}

	public void setCanPlay(Integer canPlay) {
		this.canPlay = canPlay;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getGivePackName() {
		return givePackName;
	}

	public void setGivePackName(String givePackName) {
		this.givePackName = givePackName;
	}

	public String getCourseStartTime() {
		return courseStartTime;
	}

	public void setCourseStartTime(String courseStartTime) {
		this.courseStartTime = courseStartTime;
	}

	/**
	 * Builds a full date-time string from courseStartTime. It appends " 00:00:00", parses the
	 * result with a fresh "yyyy-MM-dd HH:mm:ss" SimpleDateFormat, and reformats it with the
	 * formatter that Utils.YYYYMMDDHHMMSS.get() returns, whose pattern is defined in Utils.
	 * Because the parser is created per call, no SimpleDateFormat instance is shared across
	 * threads; that class is not thread-safe.
	 */
	public String getCourseStartTimeYYYYMMDDHHMMSS() {
		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day such as 30 with month
			// 02 rolls into the next month instead of failing. A null courseStartTime becomes the
			// text "null 00:00:00", which throws ParseException.
			return Utils.YYYYMMDDHHMMSS.get().format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this.courseStartTime+" 00:00:00"));
		} catch (Exception e) {
			// Every exception is caught and printed to standard error, so a bad or missing date
			// never reaches the caller as an exception.
			e.printStackTrace();
		}
		// Reached only when the try block threw, so callers must handle null.
		return null;
	}

}
