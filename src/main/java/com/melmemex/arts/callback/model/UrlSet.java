/*
 * Holds the addresses of a remote HTTP API as string constants. Every constant except HTML_URL is
 * BASE_URL followed by a relative path, so changing BASE_URL moves all of them together. Paths
 * that end in a slash are prefixes that a caller completes by appending a segment. For example,
 * GET_COURSE_BY_ID + "42" gives BASE_URL followed by system/app/xfg/course/42. There is no state
 * and there are no methods, so the constants can be read in any order from any thread.
 */
package com.melmemex.arts.callback.model;

/**
 * The class has only static final String fields and declares no constructor, so Java supplies a
 * public no-argument one, and an instance carries nothing. Each field is a literal or a
 * concatenation of other constants, which makes it a compile-time constant that javac copies into
 * every class that reads it. After changing a value, those classes must be recompiled as well, or
 * they keep the old string. Some fields hold identical strings. For example, PUT_USER_INFO_BY_ID
 * and GET_USER_INFO_BY_ID are both BASE_URL followed by system/app/xfg/user, so anything that
 * tells requests apart by URL alone cannot separate them.
 */
public class UrlSet {
    /**
     * Ends in a slash, and no relative path below starts with one, so each concatenation has
     * exactly one separator between the API root and the endpoint. Dropping this trailing slash
     * would join the last root segment directly to the first path segment and break every derived
     * address. Adding a leading slash to a path would produce a double slash. Because the derived
     * fields are initialised in declaration order from a value that is already a constant, none of
     * them can observe BASE_URL as null.
     */
    public static final String BASE_URL = "https://www.service.example/api/";

    /**
     * A separate root that is not built from BASE_URL, so changing BASE_URL leaves it unchanged,
     * and no other field in this class is derived from it. Like BASE_URL it ends in a slash, so
     * any relative page path joined to it should not start with one.
     */
    public static final String HTML_URL = "https://web.service.example/";
    //获取验证码
    public static final String GET_CODE = BASE_URL + "system/mobile_code_send/sendCode";
    //注册
    public static final String REGISTER = BASE_URL + "auth/appRegister";
    //登录
    public static final String LOGIN = BASE_URL + "auth/appLogin";
    //获取首页轮播图
    public static final String GET_BANNER = BASE_URL + "system/app/appindex/list";
    //获取app启动页视频信息
    public static final String GET_START_VIDEO = BASE_URL + "system/app/appindex/getRoundAppIndex";
    //通过id获取课程
    public static final String GET_COURSE_BY_ID = BASE_URL + "system/app/xfg/course/";
    //获取课程列表
    public static final String GET_COURSE_LIST = BASE_URL + "system/app/xfg/course/list";
    //获取课程列表(新)
    public static final String GET_COURSE_LIST_NEW = BASE_URL + "system/app/xfg/course/listNew";
    //获取课程列表(无分页)
    public static final String GET_COURSE_LIST_NO_PAGE = BASE_URL + "system/app/xfg/course/listNoPage";
    //获取分类列表
    public static final String GET_CATEGORY_LIST = BASE_URL + "system/app/category/courseCategoryList";
    //获取分类by ID
    public static final String GET_CATEGORY_ID  = BASE_URL + "system/app/category/";

    //通过key获取系统配置
    public static final String GET_CONFIG_BY_TYPE = BASE_URL + "system/config/configKey/";
    //获取公告列表分页
    public static final String GET_NOTICE_LIST = BASE_URL + "system/app/notice/list";
    //通过类型获取字典数据
    public static final String GET_DICT_BY_TYPE = BASE_URL + "system/dict/data/type";
    //获取客服帮助列表
    public static final String GET_CUSTOMER_HELP_LIST = BASE_URL + "system/app/xfg/customerHelp/list";
    //通过第三方key获取信息
    public static final String GET_INFO_THIRD_KEY = BASE_URL + "system/app/xfg/user/getInfoByThirdKey";
    //通过ID更新信息
    public static final String PUT_USER_INFO_BY_ID = BASE_URL + "system/app/xfg/user";
    //简化版本用户信息修改
    public static final String PUT_UPDATE_USER_INFO_EASY = BASE_URL + "system/xfg/user";
    //获取用户信息
    public static final String GET_USER_INFO = BASE_URL + "system/app/xfg/user/getUser";
    //获取用户二维码
    public static final String GET_USER_QR_CODE = BASE_URL + "system/app/xfg/user/getUserQrCode";
    //注销用户信息
    public static final String POST_UN_REGISTER = BASE_URL + "system/app/xfg/user/unRegister";
    //绑定手机号
    public static final String BAND_MOBILE = BASE_URL + "system/app/xfg/user/third/bind/mobile";
    //解绑微信
    public static final String GET_UN_BAND_WEIXIN = BASE_URL + "system/xfg/user/unBindWechat";
    //app升级信息
    public static final String GET_APP_VERSION = BASE_URL + "system/app/appVersion/listNoPage";
    //修改手机号
    public static final String POST_UPDATE_USER_PHONE = BASE_URL + "system/app/xfg/user/upMobile";
    //通过id获取用户信息
    public static final String GET_USER_INFO_BY_ID = BASE_URL + "system/app/xfg/user";
    //获取地址管理默认地址
    public static final String GET_DEF_USER_ADDRESS_BY_USERID = BASE_URL + "system/app/userAddress/gainDefaultAddress/";
    //新增地址
    public static final String POST_ADD_USER_ADDRESS = BASE_URL + "system/app/userAddress/addUserAddress";
    //分页获取地址列表
    public static final String GET_USER_ADDRESS_LIST = BASE_URL + "system/app/userAddress/list";
    //获取地址列表(无分页)
    public static final String GET_USER_ADDRESS_LIST_NO_PAGE = BASE_URL + "system/app/userAddress/listNoPage";
    //修改地址
    public static final String POST_UPDATE_USER_ADDRESS = BASE_URL + "system/app/userAddress/editUserAddress";
    //添加学习记录
    public static final String POST_USER_STUDY_SAVE = BASE_URL + "system/app/userStudy/study";
    //分页获取用户学习记录
    public static final String POST_USER_STUDY_LIST =  BASE_URL + "system/app/userStudy/list";
    //获取用户文创列表分页
    public static final String GET_ART_WORK_COMBINATION_LIST = BASE_URL + "course/app/artWorkCombination/list";
    //获取用户文创
    public static final String GET_ART_WORK_COMBINATION_BY_ID = BASE_URL + "course/app/artWorkCombination/";
    //获取用户文创作品标题
    public static final String GET_ART_WORK_COMBINATION_TITLE = BASE_URL + "course/app/artWorkCombination/gainTitleInfo/";
    //查询所有文创活动
    public static final String GET_ART_WORK_ACTIVITYS = BASE_URL + "course/app/artWorkCombination/gainArtWorkActivities";
    //获取首页推荐列表
    public static final String GET_INDEX_COURSE_LIST = BASE_URL + "system/app/xfg/course/getIndexCourseList";
    //获取课程列表
    public static final String GET_COURSE_LIST_LIST = BASE_URL + "system/app/xfg/course/courseList";
    //获取未开始课程列表
    public static final String GET_NO_START_COURSE_LIST = BASE_URL + "system/app/xfg/course/noStartList";
    //通过id获取活动
    public static final String GET_ACTIVITY_BY_ID = BASE_URL + "course/app/xfg/activity/";
    //获取活动列表
    public static final String GET_ACTIVITY_LIST = BASE_URL + "course/app/xfg/activity/list";
    //获取活动报名情况
    public static final String GET_ACTIVITY_REGISTER = BASE_URL + "course/app/xfg/activity/register";
    //获取cc内容列表分页
    public static final String GET_CCCONTENT_LIST = BASE_URL + "system/app/ccContent/list";
    //保存cc进度
    public static final String GET_CCPACE_SAVE = BASE_URL + "system/app/ccpace/save";
    //开始记录cc进度
    public static final String GET_CCPACE_START = BASE_URL + "system/app/ccpace/startPace";
    //查询目录
    public static final String GET_CHAPTER_LIST = BASE_URL + "system/app/chapter/list";
    //获取用户统计
    public static final String GET_USER_COUNT = BASE_URL + "system/app/ucContent/getUserCount";
    //获取动态列表分页
    public static final String GET_UC_CONTENT_LIST = BASE_URL + "system/app/ucContent/list";
    //通过id获取动态信息
    public static final String GET_UC_CONTENT_BY_ID = BASE_URL + "system/app/ucContent/";
    //更新用户动态信息
    public static final String POST_UC_CONTENT = BASE_URL + "system/app/ucContent/update";
    //获取动态列表
    public static final String GET_UC_CONTENT_GET_LIST = BASE_URL + "system/app/ucContent/getList";
    //获取今日之星列表
    public static final String GET_TODAY_STAR_LIST = BASE_URL + "system/app/ucContent/todayStarList";
    //新增动态
    public static final String POST_ADD_UC_CONTENT = BASE_URL + "system/app/ucContent/save";
    //获取课程列表
    public static final String GET_COURSE_COURSES = BASE_URL + "system/app/xfg/course/courses";
    //添加文创用户
    public static final String POST_ADD_ART_SHOW_USER = BASE_URL + "course/app/artShowUser/addArtShowUser";
    //获取文创绘制列表
    public static final String GET_ART_SHOW_HUIZHI_LIST = BASE_URL + "course/app/artShowHuizhi/list";
    //获取文创作品列表(无分页)
    public static final String GET_ART_WORK_COMBINATION_LIST_NO_PAGE = BASE_URL + "course/app/artWorkCombination/listNoPage";
    //第三方登录
    public static final String THIRD_LOGIN = BASE_URL + "auth/thirdLogin";
    //获取新闻报道列表
    public static final String GET_NEW_REPORT_LIST = BASE_URL + "course/app/xfg/newsReport/list";
    //通过id获取新闻报道
    public static final String GET_NEW_REPORT_BY_ID = BASE_URL + "course/app/xfg/newsReport/";
    //通过id获取全部游戏信息
    public static final String GET_ALL_GAME_LYL_BY_ID = BASE_URL + "system/app/gameinfollk/gainAllGameInfoById/";
    //获取优惠券列表分页
    public static final String GET_COUPON_PAGE_BY_USER_ID = BASE_URL + "marketing/app/coupon/gainCouponListByUserIdWithPage/";
    //通过微信code获取access token
    public static final String WECHAT_CODE_ACCESS_TOKEN = BASE_URL + "system/app/xfg/user/wechatCodeAccessToken";
    //获取课程详情
    public static final String GET_COURSE_INFO_BY_ID = BASE_URL + "system/app/xfg/course/info";
    //获取老师二维码列表
    public static final String GET_TEACHER_LIST_BY_USERID = BASE_URL + "system/app/teacher/gainTeacherQrcodeList/";
    //获取体验课列表
    public static final String GET_EXPERIENCE_COURSE_LIST = BASE_URL + "course/app/experienceCourse/list";
    //获取体验课信息
    public static final String GET_EXPERIENCE_COURSE_BY_ID = BASE_URL + "course/app/experienceCourse/";
    //体验课立即兑换
    public static final String POST_COURSE_IMMEDIATE_EXCHANGE = BASE_URL + "course/app/experienceCourse/immediateExchange";
    //获取录播课列表
    public static final String GET_VIDEO_TAPE_COURSER_LIST = BASE_URL + "course/app/videotapecourse/list";
    //通过id获取录播课
    public static final String GET_VIDEO_TAPE_COURSER_BY_ID = BASE_URL + "course/app/videotapecourse/";
    //活动报名下单
    public static final String POST_ACTIVITY_MAKE_ORDER = BASE_URL + "course/app/xfg/activity/register/activityMakeOrder";
    //获取直播列表
    public static final String GET_BROADCAST_LIST = BASE_URL + "course/app/broadcast/list";
    //获取课程列表
    public static final String GET_COURSE_COURSE_LIST = BASE_URL + "system/app/xfg/course/getCourseList";
    //获取课程包列表
    public static final String GET_COURSE_LIST_PACK_COURSE_LIST = BASE_URL + "system/app/xfg/course/getPackCourseList";
    //课程下单
    public static final String POST_PAY_COURSE_MAKE_ORDER = BASE_URL + "system/app/xfg/userCourse/courseMakeOrder";
    //提交课程申请
    public static final String POST_USER_COURSE_APPLY = BASE_URL + "system/app/xfgUserCourseapply/save";
    //兑换商品
    public static final String POST_EXPERIENCE_PRODUCT = BASE_URL + "course/app/exchangeProduct/exchangeProduct";
    //获取兑换商品列表
    public static final String GET_EXPERIENCE_PRODUCT_LIST = BASE_URL + "course/app/exchangeProduct/list";
    //通过id获取兑换商品
    public static final String GET_EXPERIENCE_PRODUCT_BY_ID = BASE_URL + "course/app/exchangeProduct/";
    //通过订单id获取订单详情
    public static final String GET_ORDER_BY_ORDER_ID = BASE_URL + "order/app/order/gainXfgOrderDetailById/";
    //分页获取用户订单列表
    public static final String GET_ORDER_BY_USERID_LIST = BASE_URL + "order/app/order/gainXfgOrderPageListById/";
    //获取秒杀列表
    public static final String GET_SECKILL_PRODUCT_LIST = BASE_URL + "marketing/app/seckillProduct/gainSeckillProductList";
    //获取秒杀详情
    public static final String GET_SECKILL_PRODUCT_BY_ID = BASE_URL + "marketing/app/seckillProduct/gainSeckillProductInfo/";
    //获取用户秒杀列表
    public static final String GET_SECKILL_PRODUCT_LIST_BY_USERID = BASE_URL + "marketing/app/seckillProduct/gainUserSeckillList/";
    //获取可用福利活动
    public static final String GET_BENEFIT_ACTIVITY = BASE_URL + "marketing/app/benefitActivity/gainUsefulBenefitActivity";
    //处理福利活动分享
    public static final String POST_DEAL_BENE_FIT_ACTIVITY_SHARE = BASE_URL + "marketing/app/benefitActivity/dealBenefitActivityShare";
    //获取邀请记录
    public static final String POST_INVITATION_RECORD_LIST = BASE_URL + "marketing/app/invitationRecord/gainInvitationRecord";
    //分页获取用户邀请记录
    public static final String GET_USER_INVITATION_LIST = BASE_URL + "marketing/app/invitationRecord/gainPageInvitationRecord";
    //获取邀请参与者
    public static final String GET_INVITATION_PARTICIPATOR = BASE_URL + "marketing/app/invitationParticipator/gainInvitationParticipator";
    //获取有用的邀请活动
    public static final String GET_USEFUL_INVITATION_ACTIVITY = BASE_URL + "marketing/app/invitation/gainUsefulInvitation";
    //分页获取优惠券列表
    public static final String GET_COUPON_LIST_BY_USER_ID_BY_PAGE_ID_BY_PAGE_PRICE = BASE_URL + "marketing/app/coupon/gainCoupons";
    //获取用户邀请人数
    public static final String GET_USER_INVITATION_NUM = BASE_URL + "marketing/app/invitationRecord/gainUserInvitationNum/";
    //获取用户当前拼团列表
    public static final String GET_PARTNER_LIST = BASE_URL + "marketing/app/gpPartner/queryUserCurrentGroupPurchaseList";
    //获取拼团商品信息
    public static final String GET_PRODUCT_INFO = BASE_URL + "marketing/app/gpProduct/gainGpProductInfo";
    //获取拼团详情
    public static final String GET_PRODUCT_INFO_BY_ID = BASE_URL + "marketing/app/gpProduct/gianGpProductInfoById/";
    //获取拼团商品列表
    public static final String GET_GIN_GP_PRODUCT_INFO_LIST = BASE_URL + "marketing/app/gpProduct/gainGpProductInfoList";
    //检查当前拼团状态
    public static final String POST_GROUP_PURCHASE_FLAG = BASE_URL + "marketing/app/gpProduct/queryGroupPurchaseFlag";
    //获取用户拼团列表
    public static final String GET_PARTNER_LIST_BY_USER_ID = BASE_URL + "marketing/app/gpPartner/queryUserGroupPurchaseList";
    //提交拼团订单
    public static final String POST_TUAN_GOU_MAKE_ORDER = BASE_URL + "marketing/app/gpProduct/makeOrder";
    //检查当前秒杀订单是否还在时间段之内或者库存是否还存在
    public static final String POST_SECKILL_PURCHASE_FLAG = BASE_URL + "marketing/app/seckillProduct/querySeckillProductFlag";
    //提交秒杀订单
    public static final String POST_SECKILL_MAKE_ORDER = BASE_URL + "marketing/app/seckillProduct/makeOrder";
    //关注用户
    public static final String POST_USER_ATTENTION_ATTENT_USER = BASE_URL + "system/app/userAttention/attentUser";
    //取消关注
    public static final String POST_USER_ATTENTION_CANCEL_ATTENT_USER = BASE_URL + "system/app/userAttention/cancelAttentUser";
    //通过用户id查询关注状态
    public static final String POST_USER_ATTENTION_FLAG = BASE_URL + "system/app/userAttention/gainAttentFlagByUserIds";
    //查询关注数量
    public static final String GET_USER_ATTENTION_ATTENT_NUM = BASE_URL + "system/app/userAttention/gainAttentNum/";
    //粉丝数
    public static final String GET_USER_ATTENTION_FANS_NUM = BASE_URL + "system/app/userAttention/gainFansNum/";
    //粉丝列表
    public static final String GET_USER_ATTENTION_GAIN_FANS_USERS = BASE_URL + "system/app/userAttention/gainFansUsers/";
    //获取用户关注的人列表分页
    public static final String GET_USER_ATTENTION_GAIN_ATTENT_USERS = BASE_URL + "system/app/userAttention/gainAttentUsers/";
    //获取用户fgb记录
    public static final String GET_USER_FGB_LIST = BASE_URL + "system/app/xfgUserFgb/list";
    //点赞文创作品
    public static final String POST_ART_WORK_COMBINATION_CLICK_LIKE = BASE_URL + "course/app/artWorkCombination/clickLike";
    //取消文创作品点赞
    public static final String POST_ART_WORK_COMBINATION_CANCEL_LIKE = BASE_URL + "course/app/artWorkCombination/cancelLike";
    //获取游戏列表
    public static final String GET_GAME_WHEEL_LIST= BASE_URL + "system/app/wheel/list";
    //通过Id获取游戏
    public static final String GET_GAME_BY_ID = BASE_URL + "system/app/gameinfo/";
    //通过id获取全部游戏信息
    public static final String GET_ALL_GAME_BY_ID = BASE_URL + "system/app/gameinfo/gainAllGameInfoById/";
    //获取用户奖励金记录
    public static final String GET_USER_BONUS_LIST = BASE_URL + "system/app/xfgUserBonus/list";
    //查询分页获取用户课程
    public static final String GET_USER_COURSE_LIST= BASE_URL + "system/app/xfg/userCourse/list";
    //获取已开始课程列表
    public static final String GET_USER_COURSE_LIST_LIST = BASE_URL + "system/app/xfg/course/courseStartedList";
    //获取作品模板列表
    public static final String GET_TEMPLATE_LIST= BASE_URL + "system/app/xfg/opus/template/list";
    //获取学习进度
    public static final String GET_STUDY_MSG = BASE_URL + "system/app/xfg/userCourse/getMineMsg";
    //获取我的统计
    public static final String GET_MINE_COUNT = BASE_URL + "system/app/xfg/userCourse/getMineCount";
    //获取xskc课程列表
    public static final String GET_XSKC_LIST = BASE_URL + "system/app/xfg/course/getXskcList";
    //获取wzys分类菜单
    public static final String GET_WZYS_MENU = BASE_URL + "system/app/category/getWzys";
    //进行签到
    public static final String GET_USER_SIGN = BASE_URL + "system/app/signCalc/doSign";
    //获取签到列表
    public static final String GET_USER_SIGN_LIST = BASE_URL + "system/app/signCalc/getUserSignList";
    //提现
    public static final String POST_USER_BONUS_DEPOSIT = BASE_URL + "system/app/xfgUserBonus/withdrawDeposit";
    //获取奖励金数量
    public static final String POST_USER_BONUS_NUMBER = BASE_URL + "system/app/xfgUserBonus/gainBonusNum";
}
