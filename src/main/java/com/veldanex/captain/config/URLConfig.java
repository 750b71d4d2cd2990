/*
 * Holds the client's server endpoint URLs as static string constants, each built once when the
 * class initializes by joining a base URL with a relative path. The base comes from
 * getHost(boolean), which lazily fills and caches an HTTPS or an HTTP form of one fixed API host.
 * The no-argument getHost() picks the scheme from the switch read through SwitchCommon, and
 * getWebHost supplies a separate web base. A static block then gathers the URLs that are sent
 * without a token into NONE_TOKEN_URL_LIST. Two string helpers at the end cut a full URL down to
 * its "/api/" path or strip its query.
 */
package com.veldanex.captain.config;

import com.veldanex.captain.common.SwitchCommon;
import com.zalsara.lbase.util.LText;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static and every URL field is assigned during class initialization, so the
 * strings are fixed for the life of the loaded class. Later changes to the HTTPS switch or to the
 * cached base paths do not rewrite constants that have already been built.
 */
public class URLConfig {
    /**
     * Cached HTTP base URL, null until the first getHost(false) call fills it. It is volatile so
     * that a value stored by one thread is seen by the others. Two threads that both find it null
     * each build the identical string, so whichever write lands last stores the same value.
     */
    private volatile static String API_PATH;
    /**
     * Cached HTTPS base URL, filled by the first getHost(true) call. Both the forced-HTTPS
     * constants and the switch-driven getHost() read this same cache once the scheme resolves to
     * HTTPS.
     */
    private volatile static String API_PATH_SECURE;
    private volatile static String SERVER_HOST  ;

    /**
     * Returns the SERVER_HOST field exactly as stored. Unlike getHost, no fallback value is built
     * here when the field is null.
     */
    public static String getServerHost() {
        return SERVER_HOST;
    }

    public static String getHost(boolean isHttps) {
        String url;
        if (isHttps) {
            url = API_PATH_SECURE;
        } else {
            url = API_PATH;
        }

        // A null cache means this scheme has not been requested yet. Only in that case is the
        // string built and stored, so every later call returns the cached string without
        // rebuilding it.
        if (url == null) {
            String host = "api5.recruit.example";
            if (isHttps) {
                url = "https://" + host + "/api/";
                // Storing the result here means later HTTPS calls skip this branch. The store is a
                // single volatile write, so a reader sees either null or the complete string.
                API_PATH_SECURE = url;
            } else {
                url = "http://" + host + "/api/";
                // Same caching for the HTTP form. It is kept separate from API_PATH_SECURE, so
                // asking for one scheme never fills the other.
                API_PATH = url;
            }
        }

        return url;
    }

    /**
     * The web base is returned as a fresh literal each time, with no caching. It is always HTTP
     * and does not depend on the HTTPS switch. Its trailing slash lets the WEB_URL_ constants
     * append paths such as "register/protocol/introduce" directly.
     */
    public static String getWebHost() {
        return "http://m.recruit.example/";
    }


    public final static String URL_CHECK_IDENTITY = getHost(true) + "switch/identity";
    /**
     * The no-argument getHost() asks SwitchCommon for the scheme at the moment the class
     * initializes. The scheme of this constant, and of every other getHost() constant, is
     * therefore frozen at that time.
     */
    public static final String URL_RECOMMEND_BOSS = getHost() + "recommendedBoss/get";
    public static final String URL_BATCH_RUN = getHost() + "batch/batchRun";
    public static final String URL_FRIEND_RELATION_ADD = getHost() + "friendrelation/add";
    public static final String URL_FRIEND_RELATION_DELETE = getHost() + "friendrelation/delete";
    public static final String URL_FRIEND_RELATION_GET = getHost() + "friendrelation/get";
    public static final String URL_FRIEND_RECOMMEND_GEEK_COUNT = getHost() + "mateshare/bossMateShareGeekCount";

    /**
     * 配置信息获取
     */
    public final static String URL_CONFIG_GET = getHost() + "config/get";
    /**
     * Along with URL_CONFIG_GET above, this is one of the URLs that the static block lists as
     * needing no token.
     */
    public final static String URL_DATA_GET = getHost() + "data/get";

    /**
     * 标签数据
     */
    public final static String URL_GET_SKILL_WORD = getHost() + "skillwordsConfig/get";

    /**
     * 更换头像
     */
    public static final String URL_EDIT_IMG = getHost() + "user/editimg";
    /**
     * 认证接口
     */
    public static final String URL_CERTIFICATE = getHost() + "user/certificate";

    /**
     * 公司可选邮箱后缀 & 公司品牌数据接口
     */
    public static final String URL_CERTIFICATE_EMAIL_SUFFIX = getHost() + "certificate/emailSuffix";
    public static final String URL_CERTIFICATE_BRAND_LIST = getHost() + "certificate/emailBrandList";

    /**
     * 邮箱认证提交
     */
    public static final String URL_CERTIFICATE_EMAIL_SUBMIT = getHost() + "certificate/emailSubmit";
    /**
     * 查询认证结果
     */
    public static final String URL_CERTIFICATE_EMAIL_RESULT = getHost() + "certificate/emailResult";

    /**
     * 邮箱认证发送验证码
     */
    public static final String URL_CERTIFICATE_EMAIL_CODE = getHost() + "certificate/emailCode";



    /**
     * 图片上传
     */
    public static final String URL_PHOTO_UPLOAD = getHost() + "chat/photoupload";
    public static final String URL_JOB_UPDATE = getHost() + "job/update";
    public static final String URL_JOB_DELETE = getHost() + "job/delete";

    /**
     * 验证码相关
     */
    public final static String URL_REGSEND_CODE = getHost(true) + "phone/newVerifyCode";
    /**
     * 图片验证码
     */
    public final static String URL_GET_IMAGE_CODE = getHost(true) + "phone/imgCode";
    //验证码注册用户
    public final static String URL_LOGIN_CODE = getHost(true) + "user/codeLogin";
    public final static String URL_LOGIN = getHost(true) + "user/login";
    public final static String URL_LOGOUT = getHost() + "user/logout";
    public final static String URL_RESET_PASSWORD = getHost(true) + "user/resetPassword";
    public final static String URL_MODIFY_PASSWORD = getHost(true) + "user/modifyPassword";
    public final static String URL_SETUP_PASSWORD = getHost(true) + "user/setPassword";


    /**
     * app相关
     */
    public final static String URL_UPGRADE_CHECK = getHost() + "upgrade/check";
    public final static String URL_ADD_BLACKLIST = getHost() + "userBlack/add";
    public final static String URL_DELETE_BLACKLIST = getHost() + "userBlack/delete";

    public final static String URL_EDIT_HEADIMG = getHost() + "user/editDefaultHeadImg";

    public final static String URL_GEEK_INTEREST_JOB = getHost() + "jobTag/joblist";
    public final static String URL_JOB_TAG_GEEK_LIST = getHost() + "jobTag/geekListByTags";
    public final static String URL_BOSS_RESUME_DIRECT_GEEK_LIST = getHost() + "boss/getResumeDirectGeekList";
    public final static String URL_BOSS_GET_NOTIFY_COUNT = getHost() + "boss/getTagCount";
    public final static String URL_GEEK_GET_NOTIFY_COUNT = getHost() + "geek/getTagCount";
    public final static String URL_SHARE_STATISTICS = getHost() + "statistics/share";
    public final static String URL_COMMON_STATISTICS = getHost() + "statistics/common";
    /**
     * Unlike URL_COMMON_BATCH_USTATISTICS on the next line, this URL is not in
     * NONE_TOKEN_URL_LIST.
     */
    public final static String URL_COMMON_BATCH_STATISTICS = getHost() + "batch/statistics";
    public final static String URL_COMMON_BATCH_USTATISTICS = getHost() + "batch/uStatistics";
    public final static String URL_ERROR_LOG = getHost() + "log/error";
    public final static String URL_USER_GET_NOTIFY_SETTINGS = getHost() + "user/getNotifySetting";
    public final static String URL_USER_UPDATE_NOTIFY_SETTINGS = getHost() + "user/updateNotifySetting";
    public final static String URL_USER_UPDATE_WECHAT = getHost() + "user/updateWeixin";
    public final static String URL_FRIENDRELATION_ISTOP = getHost() + "friendrelation/istop";
    public final static String URL_USER_REPORT_4_93  = getHost() + "user/report";
    public final static String URL_USER_LOCATION = getHost() + "user/location";

    /**
     * 名人榜
     */
    public final static String URL_RANKING_LIST = getHost() + "user/getRankList";
    /**
     * 基本信息
     */
    public final static String URL_USER_UPDATE_BASIC_INFO = getHost() + "user/updateBaseInfo";
    @Deprecated
    public final static String URL_USER_ADD_BASIC_INFO = getHost() + "user/addBaseInfo";
    public final static String URL_USER_UPDATE_RESUME = getHost() + "user/updateResume";
    @Deprecated
    public final static String URL_UPDATE_POSITION = getHost() + "job/updateInfo";
    public final static String URL_UPDATE_JOB_STATUS = getHost() + "job/updateJobStatus";
    public final static String URL_USER_SEARCH_FRESH_JOB = getHost() + "user/searchFreshJob";
    /**
     * Added to NONE_TOKEN_URL_LIST in the static block.
     */
    public final static String URL_BAIDU_JOB_SEARCH_NAME = getHost() + "job/searchByName";

    /**
     * 标签
     */
    public final static String URL_GEEK_TAG_INTEREST = getHost() + "geekTag/updateWithFlag";
    public final static String URL_BOSS_TAG_INTEREST = getHost() + "jobTag/updateWithFlag";

    /**
     * 任务、积分
     */
    @Deprecated
    public final static String URL_SIGN_IN = getHost() + "ranklist/signinTask";

    public final static String URL_GEEK_QUICK_DATING = getHost() + "ranklist/geekTaskMatchGet";
    public final static String URL_BOSS_QUICK_DATING = getHost() + "ranklist/bossTaskMatchGet";
    public final static String URL_QUICK_DATING_ACTION = getHost() + "ranklist/matchTaskActionAdd";


    public final static String URL_GET_WEBTOKEN = getHost() + "user/getTicket";
    public final static String URL_USER_CHANGE_MOBILE = getHost() + "user/changeMobileWithCode";
    public final static String URL_CUSTOM_INDUSTRY = getHost() + "user/customIndustry";
    //上传token
    public final static String URL_TOKEN_UPDATE = getHost() + "token/update";
    //上传公司hr邀请推广者
    public final static String URL_COMPANY_INVITE = getHost() + "company/invite";

    //老板已开通招聘的职位
    public final static String URL_MATESHARE_BOSSMATELIST = getHost() + "mateshare/bossMateList";

    //老板推荐职位的候选人
    public final static String URL_MATESHARE_BOSSMATESHAREGEEKADD = getHost() + "mateshare/bossMateShareGeekAdd";
    public final static String URL_MATESHARE_BOSSMATESHAREGEEKLIST = getHost() + "mateshare/bossMateShareGeekList";
    //推荐转聊
    public final static String URL_MATESHARE_BOSSMATESHAREGEEKGET = getHost() + "mateshare/bossMateShareGeekGet";
    //扫码之后跳转到编辑页面
    public final static String URL_WEB_SCAN_EDIT = getHost() + "web/scanEdit";

    public static final String URL_SAVE_RESUME_EMAIL = getHost() + "user/bossSaveResumeMail";

    public static final String URL_GEEK_HAS_ANNEX_RESUME = getHost() + "user/geekMailResume";
    public static final String URL_GEEK_MAIL_RESUME_DETAIL = getHost() + "user/geekMailResumeDetail";
    public static final String URL_GEEK_MAIL_RESUME_FORWARD = getHost() + "user/geekMailResumeForward";
    public static final String URL_GEEK_MAIL_RESUME_DELETE = getHost() + "user/geekMailResumeDelete";
    public static final String URL_USER_GEEK_RESUME_STATUS_UPDATE = getHost() + "user/geekResumeStatusUpdate";


    /**
     * 版本特征配置
     */
    public final static String URL_SWITCH_GET = getHost(false) + "switchs/get";
    /**
     * This URL is built from getWebHost, so it points at the web base rather than the API base and
     * carries no "/api/" segment.
     */
    public final static String WEB_URL_REGISTER_PROTOCOL = getWebHost() + "register/protocol/introduce";
    /**
     * 牛人个人中心
     */
    public static final String URL_GEEK_ADD_BASE_INFO = getHost() + "geek/addBaseInfo";
    public static final String URL_GEEK_UPDATE_BASE_INFO = getHost() + "geek/updateBaseInfo";
    public static final String URL_GEEK_UPDATE_WORK_EXPERIENCE = getHost() + "geek/updateWorkExperience";
    public static final String URL_GEEK_DELETE_WORK_EXPERIENCE = getHost() + "geek/deleteWorkExperience";
    public static final String URL_GEEK_UPDATE_EDU_EXPERIENCE = getHost() + "geek/updateEduExperience";
    public static final String URL_GEEK_DELETE_EDU_EXPERIENCE = getHost() + "geek/deleteEduExperience";
    public static final String URL_GEEK_UPDATE_PROJECT_EXPERIENCE = getHost() + "geek/updateProjectExperience";
    public static final String URL_GEEK_DELETE_PROJECT_EXPERIENCE = getHost() + "geek/deleteProjectExperience";
    public static final String URL_GEEK_UPDATE_EXPECT_POSITION = getHost() + "geek/updateExpectPosition";
    public static final String URL_GEEK_DELETE_EXPECT_POSITION = getHost() + "geek/deleteExpectPosition";
    @Deprecated
    public static final String URL_GEEK_UPDATE_PROJECT_ORDER = getHost() + "geek/updateProjectExperienceOrder";

    public final static String URL_CUSTOM_POSITION = getHost() + "user/customPosition";

    /**
     * The four "u"-prefixed search URLs in this block and the next all appear in
     * NONE_TOKEN_URL_LIST. The getSearchHotWord and searchAutoComplete forms further down do not.
     */
    public final static String URL_GEEK_UNLOGIN_SEARCH_HOT_WORD = getHost() + "geek/uGetSearchHotWord";
    public final static String URL_GEEK_UNLOGIN_SEARCH_AUTO_COMPLETE = getHost() + "geek/uSearchAutoComplete";

    public final static String URL_BOSS_UNLOGIN_SEARCH_HOT_WORD = getHost() + "boss/uGetSearchHotWord";
    public final static String URL_BOSS_UNLOGIN_SEARCH_AUTO_COMPLETE = getHost() + "boss/uSearchAutoComplete";


    public final static String URL_GEEK_SEARCH_HOT_WORD = getHost() + "geek/getSearchHotWord";
    public final static String URL_GEEK_SEARCH_AUTO_COMPLETE = getHost() + "geek/searchAutoComplete";

    public final static String URL_BOSS_SEARCH_HOT_WORD = getHost() + "boss/getSearchHotWord";
    public final static String URL_BOSS_SEARCH_AUTO_COMPLETE = getHost() + "boss/searchAutoComplete";

    public final static String URL_ADD_UPDATE_SOCIAL_HOME = getHost() + "user/addOrUpdateUserSocialContact";
    /**
     * 人才库
     */
    public final static String URL_GEEK_RESUME_DETAIL = getHost() + "geek/uGetDetail";
    public final static String URL_GEEK_RESUME_DETAIL_SECRET = getHost() + "geek/getAdvanceDetail";
    public final static String URL_GEEK_UNLOGIN_SEARCH_JOB = getHost() + "geek/uSearchJob";
    public final static String URL_BOSS_UNLOGIN_SEARCH_GEEK = getHost() + "boss/uSearchGeek";
    @Deprecated
    public final static String URL_GEEK_SEARCH_JOB = getHost() + "geek/searchJob";
    @Deprecated
    public final static String URL_BOSS_SEARCH_GEEK = getHost() + "boss/searchGeek";
    public final static String URL_RECOMMEND_GEEK_LIST = getHost() + "boss/recommendExpect";

    public final static String URL_REMOVE_SOCIAL_PAGE = getHost() + "user/deleteUserSocialContact";

    /**
     * Both welcome URLs are in NONE_TOKEN_URL_LIST.
     */
    public final static String URL_BOSS_PREVIEW_GEEK_LIST = getHost() + "boss/welcome";
    public final static String URL_GEEK_PREVIEW_JOB_LIST = getHost() + "geek/welcome";

    /**
     * 第二页职位推荐
     */
    public final static String URL_BOSS_GET_GEEK_LIST_BY_TAG = getHost() + "boss/getGeekListByTag"; // 根据类型获取申请的牛人列表信息
    public final static String URL_BOSS_GET_GEEK_LIST_BY_JOB_TAG = getHost() + "boss/getGeekListByJobTag"; // 根据类型获取难词聊牛人列表信息


    /**
     * 任务清单
     */
    public final static String URL_BOSS_MISSION_FRESH_GEEK_LIST = getHost() + "boss/getFreshGeek"; // 刷新牛人列表

    /**
     * 投递的职位被...关注
     */
    public final static String URL_GEEK_BOSS_LIST_BY_TAGGED = getHost() + "geek/getBossListByTagged"; // 获取被收藏列表
    public final static String URL_GEEK_TAG_BOSS_DETAIL_LIST = getHost() + "geek/getBossDetailListByTagged";

    /**
     * 快捷回复
     */
    public final static String URL_ADD_QUICK_REPLY = getHost() + "fastreply/update";
    public final static String URL_DELETE_QUICK_REPLY = getHost() + "fastreply/delete";
    public final static String URL_GET_QUICK_REPL_LIST = getHost() + "fastreply/get";
    /**
     * 职位搜索导航条
     */
    @Deprecated
    public final static String URL_GEEK_NAVIGATION_BAR = getHost() + "geek/leadbar";
    public final static String URL_BRAND_LIST = getHost() + "geek/getBrandList";
    public final static String URL_COMPANY_JOB_LIST = getHost() + "geek/getBrandJobList";

    /**
     * 积分商城
     */
    public final static String URL_SCORE_TASK = getHost() + "user/getTaskList"; // 积分任务
    public final static String URL_GEEK_SCORE_EXCHANGE_PROP = getHost() + "geek/buyItem"; // 积分兑换道具
    public final static String URL_BOSS_SCORE_EXCHANGE_PROP = getHost() + "boss/buyItem";

    public final static String URL_BOSS_ITEM_BLOCK = getHost() + "boss/getItemUnite";
    public final static String URL_GEEK_ITEM_BLOCK = getHost() + "geek/getItemUnite";

    /**
     * 公司屏蔽相关
     */
    public final static String URL_SHIELD_COMPANY_AUTO_COMPLETE = getHost() + "user/autoCompleteCompany"; // 屏蔽公司自动补全
    public final static String URL_GET_SHIELD_COMPANY_LIST = getHost() + "user/getMaskCompanyList"; // 获取屏蔽公司列表
    public final static String URL_DELETE_SHIELD_COMPANY = getHost() + "user/deleteMaskCompany"; // 删除屏蔽公司
    public final static String URL_ADD_SHIELD_COMPANY = getHost() + "user/addMaskCompany"; // 增加屏蔽公司

    /**
     * 我的钱包
     */
    public final static String URL_USER_SET_WALLET_PASSWORD = getHost(true) + "user/setWalletPw";
    public final static String URL_USER_APPLY_WITHDRAW = getHost(true) + "user/applyWithdraw";
    @Deprecated
    public final static String URL_USER_MY_WALLET = getHost(true) + "user/getWallet";

    /**
     * 我要入账
     */
    public final static String URL_USER_RECHARGE_CREATE_ORDER = getHost(true) + "recharge/create";
    public final static String URL_USER_RECHARGE_PREPAY = getHost(true) + "recharge/prepay";
    public final static String URL_USER_RECHARGE_DETAIL = getHost(true) + "recharge/getDetail";
    public final static String URL_USER_RED_ENVELOPE_CREATE = getHost(true) + "redEnvelope/createOneToOne";
    public final static String URL_USER_RED_ENVELOPE_PREPAY = getHost(true) + "redEnvelope/prePay";
    public final static String URL_USER_PAYMENT_SYNC = getHost(true) + "redEnvelope/sync";
    public final static String URL_USER_RED_ENVELOPE_OPEN = getHost(true) + "redEnvelope/open";
    public final static String URL_WALLET_DEAL_DETAIL = getHost(true) + "user/getWalletDetail";
    public final static String URL_FREEZON_ACCOUNT = getHost(true) + "user/forgetWalletPw";

    /**
     * This switch-driven logging URL is one of the URLs that need no token.
     */
    public final static String URL_LOG_CUSTOM = getHost() + "log/custom";

    /**
     * Forced to HTTPS like the wallet group above it.
     */
    public final static String URL_BIND_MONEY_OPEN_ID = getHost(true) + "user/bindThird";

    /**
     * 自动补全学校专业
     */
    public final static String URL_SEARCH_SCHOOL_AUTO_COMPLETE = getHost() + "geek/searchSchoolAutoComplete";
    public final static String URL_SEARCH_MAJOR_AUTO_COMPLETE = getHost() + "geek/searchMajorAutoComplete";

    /**
     * 招呼语
     */
    public final static String  URL_GET_GREETING_WORDS = getHost() + "greeting/get";
    public final static String  URL_GREETING_WORDS_UPDATE = getHost() + "greeting/update";

    /**
     * 预热刷新
     */
    public final static String URL_UPDATE_RECRUIT = getHost() + "job/refreshExpire";
    /**
     * 智豆
     */
    public final static String URL_BOSS_RECHARGE_ZHIDOU = getHost(true) + "boss/rechargeBean";
    public final static String URL_BOSS_WECHAT_ZHIDOU_SYNC = getHost(true) + "boss/orderWxSync";
    public final static String URL_GEEK_RECHARGE_ZHIDOU = getHost(true) + "geek/rechargeBean";
    public final static String URL_GEEK_WECHAT_ZHIDOU_SYNC = getHost(true) + "geek/orderWxSync";
    public final static String URL_GEEK_ZHIDOU_DEAL = getHost(true) + "geek/getBeanBagDetail";
    public final static String URL_BOSS_ZHIDOU_DEAL = getHost(true) + "boss/getBeanBagDetail";
    public final static String URL_GEEK_RECHARGE_ZHIDOU_LIST = getHost(true) + "geek/getBeanPackageList";
    public final static String URL_BOSS_RECHARGE_ZHIDOU_LIST = getHost(true) + "boss/getBeanPackageList";
    public final static String URL_GEEK_EXCHANGE_ZHIDOU_FOR_ITEM = getHost(true) + "geek/exchangeItem";
    public final static String URL_BOSS_EXCHANGE_ZHIDOU_FOR_ITEM = getHost(true) + "boss/exchangeItem";

    /**
     * 老板端完善信息部分
     */
    public final static String URL_BOSS_CREATE_INFO = getHost() + "boss/addBaseInfo";
    public final static String URL_COMPANY_MATCH_LIST = getHost() + "company/suggest";
    public final static String URL_BRAND_MATCH_LIST = getHost() + "brand/suggest";
    public final static String URL_BRAND_UPDATE = getHost() + "brand/createOrUpdate";

    public final static String URL_RECOMMEND_BRAND_LIST = getHost() + "brand/guessList";
    public final static String URL_GET_BRAND_DETAIL = getHost() + "geek/getBrandDetail";
    public final static String URL_BIND_RECOMMEND_BRAND = getHost() + "boss/bindBrandId";
    public final static String URL_CREATE_COMPANY = getHost() + "company/create";
    public final static String URL_EDIT_COMPANY = getHost() + "boss/bindCom";

    /**
     * This list must be declared before the static block below, because static initializers run in
     * textual order and the block fills the list. The capacity of 27 is only an initial size:
     * ArrayList grows as needed, so the 31 entries added below all fit. The list is public and
     * mutable, and each entry is a complete URL string.
     */
    public static final List<String> NONE_TOKEN_URL_LIST = new ArrayList<String>(27);


    //根据公司id获取公司详情（品牌等）
    public final static String URL_BRAND_COMPANY_BOSS_LIST = getHost() + "brand/getComUserList";
    public final static String URL_GET_BRAND_LOG = getHost() + "brand/getLog";
    public final static String URL_BOSS_ADVANCED_SEARCH_SAVE = getHost() + "boss/saveAdvanceCondition";
    public final static String URL_BOSS_ADVANCED_SEARCH_START = getHost() + "boss/advanceSearch";
    public final static String URL_WEB_CALL = getHost() + "boss/geekInfoRight";
    public static final String URL_BATCH_DELETE_FRIEND = getHost() + "user/batchDeleteFriendRelation";
    public static final String URL_BOSS_ADVANCED_SEARCH_LIST = getHost() + "boss/getAdvanceSearchList";
    public static final String URL_BOSS_DELETE_ADVANCE_SEARCH = getHost() + "boss/deleteAdvanceSearch";
    public static final String URL_BOSS_DELETE_FAVORITE = getHost() + "boss/cancelFavours";
    public static final String URL_GEEK_DELETE_FAVORITE = getHost() + "geek/cancelFavours";
    public static final String URL_GTE_BRAND_DETAIL = getHost() + "boss/getBrand";

    /**
     * Added to NONE_TOKEN_URL_LIST.
     */
    public final static String URL_SCREEN_ADVERT_GET = getHost() + "user/startupAd";

    public final static String URL_JOB_SUGGEST = getHost() + "position/suggest";

    public static final String URL_INTERVIEW_INVITATION = getHost() + "interview/bossInvite";
    public static final String URL_BOSS_INTERVIEW_INVITATION_LIST = getHost() + "interview/bossGetList";
    public static final String URL_GEEK_INTERVIEW_INVITATION_LIST = getHost() + "interview/geekGetList";
    public static final String URL_INTERVIEW_DATE_PLAN = getHost() + "interview/bossDatePlan";
    public static final String URL_INTERVIEW_DATE_LIST = getHost() + "interview/bossDatePlanDetail";
    public static final String URL_INTERVIEW_ITEM_BOSS_DETAIL = getHost() + "interview/bossGetDetail";
    public static final String URL_INTERVIEW_ITEM_GEEK_DETAIL = getHost() + "interview/geekGetDetail";
    public static final String URL_INTERVIEW_ACCEPT = getHost() + "interview/geekOperateInterview";
    public static final String URL_INTERVIEW_CANCEL = getHost() + "interview/bossCancel";
    public static final String URL_GEEK_FEEDBACK_INTERVIEW = getHost() + "interview/geekFeedback";
    public static final String URL_BOSS_FEEDBACK_INTERVIEW = getHost() + "interview/bossFeedback";
    //用户反馈
    public static final String URL_FAQ_FEEDBACK_CREATE = getHost() + "faqFeedback/create";

    public final static String URL_GEEK_GET_COUPON = getHost() + "geek/getCoupon";
    public final static String URL_BOSS_GET_COUPON = getHost() + "boss/getCoupon";
    public final static String URL_GEEK_GET_COUPON_RECORD = getHost() + "geek/getCouponRecord";
    public final static String URL_BOSS_GET_COUPON_RECORD = getHost() + "boss/getCouponRecord";
    public final static String URL_GEEK_GET_AVAILABLE_COUPON = getHost() + "geek/getPayCoupon";
    public final static String URL_BOSS_GET_AVAILABLE_COUPON = getHost() + "boss/getPayCoupon";

    /* 认证查询*/
    public static final String URL_COMPANY_AUTHENTICATE_STATUS = getHost() + "company/status";
    public static final String URL_USER_SETUP_ONLINE_NOTIFY = getHost() + "user/setOnlineSub";
    public static final String URL_USER_CANCEL_SETUP_ONLINE_NOTIFY = getHost() + "user/cancelOnlineSub";
    public static final String URL_GEEK_GET_ONLINE_SUBLIST = getHost() + "geek/getOnlineSubList";
    public static final String URL_USER_SET_ONLINE_SUBTIME = getHost() + "user/setOnlineSubTime";
    public static final String URL_GEEK_FEEDBACK_INFO = getHost() + "geek/geekInfoRightFeedBack";

    public final static String URL_CHAT_CRETE_VIDEO_SESSION = getHost() + "chat/createVideoSession";
    @Deprecated
    public final static String URL_CHAT_GET_VIDEO_TOKEN = getHost() + "chat/getVideoToken";

    public final static String URL_BOSS_GET_FAST_UNREAD_LIST = getHost() + "boss/getFastUnReadList";
    public final static String URL_GEEK_GET_FAST_UNREAD_LIST = getHost() + "geek/getFastUnReadList";
    //主动拒聊相关
    public final static String URL_CONTACT_REJECT = getHost() + "user/addMark";
    public final static String URL_CONTACT_UNREJECT = getHost() + "user/unmark";
    //获取最后一次邀请的名片 && 牛人获取老板的名片
    public final static String URL_GEEK_GET_JOB_CARD = getHost() + "geek/getJobCard";
    public final static String URL_BOSS_GET_GEEK_CARD = getHost() + "boss/getGeekCard";

    public final static String URL_BOSS_SET_JOB_SORT_LIST = getHost() + "boss/setJobSortedList";
    public final static String URL_BOSS_SET_NEW_JOB_SORT_LIST = getHost() + "boss/setNewJobSortedList";

    public final static String URL_BOSS_GET_JOB_SORT_LIST = getHost() + "boss/getJobSortedList";

    /**
     * 一键投递
     */
    @Deprecated
    public final static String URL_GEEK_ONE_KEY_SEND_RESUME = getHost() + "geek/oneKeySendResume";
    /**
     * This URL is not in NONE_TOKEN_URL_LIST, while URL_LOG_CUSTOM and URL_ERROR_LOG are.
     */
    public final static String URL_LOG_COLLECTOR  = getHost() + "log/collector";
    public final static String URL_FRIEND_STATUS = getHost() + "friend/status";
    //发送职位名片
    public final static String URL_SEND_JOB_CARD = getHost()+"job/sendCard";
    //获取手机归属地
    @Deprecated
    public final static String URL_LOCATION_ATTRIBUTION = getHost() + "user/getAttribution";

    public final static String URL_BOSS_NORMAL_SEARCH = getHost() + "boss/searchCard";
    public final static String URL_GEEK_NORMAL_SEARCH = getHost() + "geek/searchCard";

    /**
     * 高级搜索
     */
    public final static String URL_ADVANCED_SEARCH_BOSS_POPULAR_WORD = getHost() + "boss/topWords";
    public final static String URL_ADVANCED_SEARCH_BOSS_SUGGEST_WORD = getHost() + "boss/advanceSuggest";
    public final static String URL_ADVANCED_SEARCH_BOSS_SEARCH_CARD = getHost() + "boss/advanceSearchCard";

    /**
     * 混合支付
     */
    public final static String URL_USER_MIX_PAY = getHost()+"user/mixPay";

    /**
     * 老板聊天前判断
     */
    public final static String URL_USER_CHAT_BLOCKING = getHost()+"user/checkBeforeAddFriend";
    /**
     * 获取安卓热更新补丁
     */
    public final static String URL_HOT_FIX = getHost()+"app/getLatestPatch";

    /**
     * 日志上传
     */
    public final static String URL_LOG_UPLOAD = getHost ()+ "app/uploadLogFile";


    /**
     * 老板端通讯录筛选相关接口
     */
    public final static String URL_BOSS_CONTACTS_FILTER_CONDITION = getHost() + "friend/getSearchFilters";
    public final static String URL_BOSS_CONTACTS_FILTER_SEARCH = getHost() + "friend/search";


    /**
     * get more contacts
     */
    public final static String URL_GET_MORE_CONTACT_LIST = getHost() +  "friend/getFoldList";

    /**
     * boss通讯录转岗
     */
    public final static String URL_FRIEND_CHANGE_JOB_ID = getHost() + "friend/changeJobId";

    /**
     * 招工列表渠道分析
     */
    public final static String URL_CHANNLE_EXPECT_LIST = getHost() + "boss/channelExpectList";

    /**
     * Listed in NONE_TOKEN_URL_LIST along with URL_GET_ADVERTISE below.
     */
    public final static String URL_GET_CITY_POSITION = getHost() + "config/cityposition";

    public final static String URL_GET_ADVERTISE = getHost() + "adActivity/get";

    /**
     * 发布热门职位
     */
    public final static String URL_PAY_HOT_POSITION = getHost() + "job/hotJobPay";


    /**
     * This is another web-base URL, always HTTP, with no "/api/" segment, so getUrlPath returns it
     * unchanged.
     */
    public final static String WEB_URL_GET_RECIPES = getWebHost() + "invoice/edit";

    /**
     * 检查简历邮箱
     */
    public final static String URL_CHECK_RESUME_EMAIL = getHost() + "boss/checkResumeEmail";
    public final static String URL_GET_RESUME_DIRECT_LIST = getHost() + "geek/getResumeDirectBossList";
    public final static String URL_ONE_KEY_DELIVER_RESUME = getHost() + "geek/oneKeyDeliverResume";

    /**
     * 渠道统计
     */
    public final static String URL_POST_IMEI_CODE = getHost() + "app/activate";

    /**
     * 确认设备退出
     */
    public final static String URL_CHECK_CONFIRM = getHost() + "app/checkConfirm";
    public final static String URL_SUBMIT_CONFIRM = getHost() + "app/submitConfirm";

    /**
     * 牛人端关注公司、职位
     */
    public final static String URL_CONCERN_COMPANY = getHost() + "geek/focusBrand";
    public final static String URL_GET_CONCERN_COMPANY = getHost() + "geek/focusBrandList";
    public final static String URL_GET_CONCERN_POSITION = getHost() + "geek/focusBrandJobList";
    public final static String URL_CHECK_POSITION_MATCH = getHost() + "geek/checkPositionMatch";

    /**
     * 分享直达
     */
    public final static String URL_GET_SHARE_ZD = getHost() + "job/share";
    /**
     * 附件简历的上传
     */
    public static final String URL_ATTACHMENT_RESUME_UPLOAD = getHost() + "file/uploadAndGet";
    /**
     * 附件简历能否预览
     */
    public static final String URL_ATTACHMENT_RESUME_CAN_PREVIEW = getHost() + "resume/canPreview";

    /**
     * Forced to HTTPS and listed first among the URLs that need no token.
     */
    public static final String URL_GENERATE_DEVICE_ID = getHost(true) + "app/generateDeviceId";

    /**
     * Built from the web base like WEB_URL_REGISTER_PROTOCOL.
     */
    public static final String URL_PUBLISH_POSITION_PROTOCOL = getWebHost() + "pubJob/protocol/introduce";

    public static final String URL_HOT_GEEK_PAY = getHost() + "boss/hotGeekPay";

    // 无需携带 token 的接口
    static {
        // Starts the 31 add calls; none of them repeats a constant.
        NONE_TOKEN_URL_LIST.add(URL_GENERATE_DEVICE_ID);
        NONE_TOKEN_URL_LIST.add(URL_RECOMMEND_BOSS);
        NONE_TOKEN_URL_LIST.add(URL_BATCH_RUN);
        NONE_TOKEN_URL_LIST.add(URL_CONFIG_GET);
        NONE_TOKEN_URL_LIST.add(URL_DATA_GET);
        NONE_TOKEN_URL_LIST.add(URL_GET_SKILL_WORD);
        NONE_TOKEN_URL_LIST.add(URL_REGSEND_CODE);
        NONE_TOKEN_URL_LIST.add(URL_GET_IMAGE_CODE);
        NONE_TOKEN_URL_LIST.add(URL_LOGIN_CODE);
        NONE_TOKEN_URL_LIST.add(URL_LOGIN);
        NONE_TOKEN_URL_LIST.add(URL_RESET_PASSWORD);
        NONE_TOKEN_URL_LIST.add(URL_UPGRADE_CHECK);
        NONE_TOKEN_URL_LIST.add(URL_COMMON_STATISTICS);
        // Listed alongside the unlogin search and preview URLs that follow.
        NONE_TOKEN_URL_LIST.add(URL_BAIDU_JOB_SEARCH_NAME);
        NONE_TOKEN_URL_LIST.add(URL_BOSS_PREVIEW_GEEK_LIST);
        NONE_TOKEN_URL_LIST.add(URL_GEEK_PREVIEW_JOB_LIST);
        NONE_TOKEN_URL_LIST.add(URL_GEEK_RESUME_DETAIL);
        NONE_TOKEN_URL_LIST.add(URL_BOSS_UNLOGIN_SEARCH_HOT_WORD);
        NONE_TOKEN_URL_LIST.add(URL_GEEK_UNLOGIN_SEARCH_HOT_WORD);
        NONE_TOKEN_URL_LIST.add(URL_BOSS_UNLOGIN_SEARCH_AUTO_COMPLETE);
        NONE_TOKEN_URL_LIST.add(URL_GEEK_UNLOGIN_SEARCH_AUTO_COMPLETE);
        NONE_TOKEN_URL_LIST.add(URL_BOSS_UNLOGIN_SEARCH_GEEK);
        NONE_TOKEN_URL_LIST.add(URL_GEEK_UNLOGIN_SEARCH_JOB);
        NONE_TOKEN_URL_LIST.add(URL_LOG_CUSTOM);
        NONE_TOKEN_URL_LIST.add(URL_SCREEN_ADVERT_GET);
        NONE_TOKEN_URL_LIST.add(URL_HOT_FIX);
        // Only the "u" batch statistics URL is listed here, not URL_COMMON_BATCH_STATISTICS.
        NONE_TOKEN_URL_LIST.add(URL_COMMON_BATCH_USTATISTICS);
        NONE_TOKEN_URL_LIST.add(URL_GET_CITY_POSITION);
        NONE_TOKEN_URL_LIST.add(URL_ERROR_LOG);
        NONE_TOKEN_URL_LIST.add(URL_GET_ADVERTISE);
        NONE_TOKEN_URL_LIST.add(URL_POST_IMEI_CODE);
    }

    public static String getHost() {
        return getHost(!SwitchCommon.getHttpsClose() );
    }

    public static String getUrlPath(String url) {
        String path;
        if (LText.empty(url)) {
            path = "";
        } else {
            // indexOf finds the first "/api/", so a later repeat of that segment stays inside the
            // returned path. The leading slash is kept because the substring starts at the match.
            int location = url.indexOf("/api/");
            if (location >= 0) {
                path = url.substring(location, url.length());
            } else {
                path = url;
            }
        }
        return path;
    }

    public static String getHost(String url) {
        String host;
        if (LText.empty(url)) {
            host = "";
        } else {
            int location = url.indexOf("?");
            // With no "?" the cut point moves to the end of the string, so the whole URL is
            // returned, including any "#" part.
            if (location == -1) {
                location = url.length();
            }
            host = url.substring(0, location);
        }
        return host;
    }
}
