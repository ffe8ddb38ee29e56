/*
 * Collects the endpoint URLs the client calls, each a compile-time constant joined from one of
 * three base hosts and a path. Most endpoints use HOST, while login, registration, password, SMS
 * code, session and third-party account calls use HOST_PASSPORT, and picture upload uses
 * HOST_PIC_UPLOAD. Because the values are constant expressions, Java inlines them into the classes
 * that use them, so a change here needs those classes recompiled too. The version segment in each
 * path is chosen per endpoint, not shared.
 */
package com.milera.community.api;

public final class ApiHosts {

    private final static String TAG = "ApiHosts";

    /**
     * This is public, unlike the hosts, so callers outside this class can read it.
     */
    public static final String APP_ID = "1006";
    /**
     * Base for most endpoints below; changing it moves every URL built on HOST at once.
     */
    private static final String HOST = "https://api.community.example";
    /**
     * Only the picture upload URL is built on this host.
     */
    private static final String HOST_PIC_UPLOAD = "https://my.community.example";
    /**
     * Base for the session, login, SMS code, registration, password and third-party account URLs.
     */
    private static final String HOST_PASSPORT = "https://passport.community.example";

    /**
     * 获取启动图
     */
    public static final String API_SPLASH = HOST + "/client/v2.1/splash.do";

    /**
     * 首页
     */
    public static final String API_FOCUS_PICS = HOST + "/client/v2.1/focusPics.do"; //焦点图
    /**
     * The home feed entries share the v2.1 path prefix on HOST.
     */
    public static final String API_FEED_RECOMMEND = HOST + "/client/v2.1/index.do"; //推荐区
    public static final String API_DESIGNERS = HOST + "/client/v2.1/designers.do"; //推荐设计师
    /**
     * The fans and follow lists use v2.1, like the rest of this home group.
     */
    public static final String API_FANS = HOST + "/client/v2.1/myFans.do";//我的粉丝
    public static final String API_FOLLOWS = HOST + "/client/v2.1/myFollow.do";//我关注的人
    public static final String API_LIKES = HOST + "/client/v2.1/likes.do"; //猜我喜欢
    public static final String API_WORKS = HOST + "/client/v2.1/works.do";//作品区
    public static final String API_ARTICLES = HOST + "/client/v2.1/articles.do";//文章区
    public static final String API_MORE = HOST + "/client/v2.1/getMore.do"; //作品/文章下拉加载子项

    /**
     * 我的页
     */
    public static final String API_TO_MY_INDEX = HOST + "/client/v3.0/tomyIndex.do"; //我的主页
    /**
     * The my-page endpoints mix v3.0 paths with the v2.1 and v2.0 favorites paths just below.
     */
    public static final String API_TO_MY_WORKS = HOST + "/client/v3.0/tomyWorks.do"; //我的作品
    public static final String API_TO_MY_ARTICLES = HOST + "/client/v3.0/tomyArticles.do"; //我的文章
    public static final String API_MARK = HOST + "/client/v2.1/myFavorite.do";//我的收藏
    /**
     * Favorite folders stay on v2.0, while the favorites list uses v2.1.
     */
    public static final String API_MARK_FOLDER = HOST + "/client/v2.0/myFavoriteFolder.do";

    /**
     * 作品详情页
     */
    public static final String API_WORK_DETAIL = HOST + "/client/v2.1/toworks_show.do"; //作品详情页
    public static final String API_ARTICLE_DETAIL = HOST + "/client/v2.1/toarticle_show.do"; //文章详情页
    public static final String API_COMMENT = HOST + "/client/v2.1/comment.do"; //发评论
    public static final String API_REPLY_COMMENT = HOST + "/client/v2.1/replyComment.do"; //回复人的评论
    /**
     * The comment list is on v2.0, unlike the v2.1 comment-posting endpoints above it.
     */
    public static final String API_COMMENTS = HOST + "/client/v2.0/getCommentList.do"; //获取详情页评论列表
    public static final String API_LIKES_USER = HOST + "/client/v2.1/getZanMembers.do"; //获取作品赞过的用户
    /**
     * Adding a like has its own v2.1 endpoint, and this group has no matching removal beside it.
     */
    public static final String API_LIKE = HOST + "/client/v2.1/recommend.do"; //添加赞
    /**
     * Follow and unfollow both use v2.0 paths.
     */
    public static final String API_FOLLOW = HOST + "/client/v2.0/follow.do"; //关注
    public static final String API_UNFOLLOW = HOST + "/client/v2.0/unfollow.do"; //取消关注
    /**
     * The detail-page report endpoint; moments use the separate v4.0 API_LIFE_ITEM_REPORT.
     */
    public static final String API_REPORT = HOST + "/client/v2.1/jubao.do";

    /**
     * 收藏文件夹列表加入
     */
    public static final String API_MARK_CHECK = HOST + "/client/v2.1/isAddedToFav.do"; //检测是否已经收藏
    public static final String API_MARK_ADD = HOST + "/client/v2.1/addToFav.do"; //添加收藏
    /**
     * Removing a favorite is on v3.0, while checking and adding are on v2.1.
     */
    public static final String API_REMOVE_FAV = HOST + "/client/v3.0/removeFavrite.do"; //取消收藏
    public static final String API_MARK_FOLDER_ADD = HOST + "/client/v2.1/addFolder.do"; //添加文件夹

    /**
     * The notice list and the message count both use v2.0.
     */
    public static final String API_ZCOOL_NOTICES = HOST + "/client/v2.0/getNoticeList.do";
    public static final String API_COUNT_MESSAGE = HOST + "/client/v2.0/countmessage.do";

    /**
     * 个人资料设置
     */
    public static final String API_USER_INFO = HOST + "/client/v2.1/getMemberInfo.do";
    /**
     * Profile reads and single-field saves share the v2.1 prefix, with one endpoint per field.
     */
    public static final String API_NEAR_DESIGNERS = HOST + "/client/v2.1/getNearDesigners.do";
    public static final String API_SAVE_AVATAR = HOST + "/client/v2.1/saveMemberFace.do";
    public static final String API_SAVE_SEX = HOST + "/client/v2.1/saveMemberSex.do";
    public static final String API_SAVE_INTRODUCTION = HOST + "/client/v2.1/saveMemberDescription.do";
    public static final String API_SAVE_PROFESSION = HOST + "/client/v2.1/saveMemberProfession.do";
    public static final String API_SAVE_POSITION = HOST + "/client/v2.1/savePosition.do";
    public static final String API_SAVE_ADDR = HOST + "/client/v2.1/saveMemberNowLive.do";
    public static final String API_SAVE_SIGN = HOST + "/client/v2.1/saveMemberSign.do";
    /**
     * Work uploads are on v3.0 and moment uploads on v4.0, both on HOST.
     */
    public static final String API_UPLOAD_WORK = HOST + "/client/v3.0/uploadWork.do";
    public static final String API_UPLOAD_LIFE = HOST + "/client/v4.0/uploadMoment.do";
    public static final String API_UPLOAD_WORK_COVER = HOST + "/client/v3.0/uploadWorkCover.do";
    /**
     * The only URL built on HOST_PIC_UPLOAD, and it has no .do suffix.
     */
    public static final String API_UPLOAD_WORK_PIC = HOST_PIC_UPLOAD + "/upload/imgReceiver";
    public static final String API_FETCH_USER_BY_DOMAIN = HOST + "/client/v2.1/getUserByDomain.do";

    public static final String API_RECOMMEND_APP = HOST + "/client/v2.1/recommendApp.do"; //推荐app
    /**
     * 喜欢我的人
     */
    public static final String API_LIKE_ME_LIST = HOST + "/client/v2.0/getRecommendList.do";
    // @我的
    public static final String API_GET_AT_ME_LIST = HOST + "/client/v2.1/getAtMeList.do";

    /**
     * 获取系统消息
     */
    public static final String API_NOTICES = HOST + "/client/v2.1/getMessageList.do";
    /**
     * Replies to message comments and replies to at-mentions are separate v2.1 endpoints.
     */
    public static final String API_REPLY_MESSAGE_COMMENT = HOST + "/client/v2.1/replyMessageComment.do";
    public static final String API_REPLY_AT = HOST + "/client/v2.1/replyAt.do";

    /**
     * 换取用户登录态
     */
    // passport
    public static final String API_GET_USER_SESSION = HOST_PASSPORT + "/getUserSession_api.do";

    /**
     * 获取原创作品
     */
    public static final String API_ORIGINALS = HOST + "/client/v2.1/getMemberOriginalList.do";

    /**
     * 设置：登出
     */
    public static final String API_LOGOUT = HOST + "/client/v2.1/logout.do";

    /**
     * 设置：意见反馈、推送设置
     */
    public static final String API_SAVE_FEEDBACK = HOST + "/client/v2.1/savefaq.do";
    /**
     * Each push switch has its own setter endpoint, all on v2.1.
     */
    public static final String API_PUSH_SETTING_CHAT = HOST + "/client/v2.1/setMessageSwitch.do";
    public static final String API_PUSH_SETTING_LIKE = HOST + "/client/v2.1/setZanSwitch.do";
    public static final String API_PUSH_SETTING_COMMENT = HOST + "/client/v2.1/setCommentSwitch.do";
    public static final String  API_PUSH_SETTING_OTHER = HOST + "/client/v2.1/setOtherSwitch.do";

    /**
     * 获取APP配置信息
     */
    public static final String API_APP_SETTING = HOST + "/client/v2.1/getAppSetting.do";

    /**
     * 获取APP更新信息
     */
    public static final String API_APP_INFO = HOST + "/client/v2.1/app.do";


    /**
     * 获取二维码信息
     */
    public static final String API_QRCODE = HOST + "/client/v2.0/qrcode.do";

    /**
     * 登录
     */
    public static final String API_LOGIN = HOST_PASSPORT + "/login_jsonp_active.do";

    /**
     * 发送注册手机验证码
     */
    public static final String API_SEND_SMSCODE = HOST_PASSPORT + "/phoneSendcode.do";

    /**
     * 验证手机验证码
     */
    public static final String API_VALIDATE_SMSCODE = HOST_PASSPORT + "/getpassword_api.do";

    /**
     * 获取是否使用手机注册
     */
    public static final String API_USER_REGISTER_STATUS = HOST_PASSPORT + "/get_user_reg_jsonp.do";

    /**
     * 注册
     */
    public static final String API_REGISTER = HOST_PASSPORT + "/reg_api.do";

    /**
     * 注册，提交完整信息
     */
    public static final String API_PERFECT_USER_INFO = HOST + "/client/v2.1/register.do";

    /**
     * 重置密码
     */
    public static final String API_RESET_PASSWORD = HOST_PASSPORT + "/changePwd_api.do";

    /**
     * 第三方登录
     */
    public static final String API_THIRD_LOGIN = HOST_PASSPORT + "/thirdLogin_api.do";

    /**
     * 第三方账号绑定手机号注册
     */
    public static final String API_THIRD_BIND = HOST_PASSPORT + "/thirdBind_api.do";

    /**
     * 取消第三方账号授权
     */
    public static final String API_THIRD_UNBIND = HOST_PASSPORT + "/thirdUnbind_api.do";


    /**
     * 生活圈
     */
    public static final String API_LIFE_LIST = HOST + "/client/v4.0/getMomentDynamic.do";
    /**
     * Every moment endpoint in this group uses the v4.0 prefix.
     */
    public static final String API_LIFE_NEW_DYNAMIC = HOST + "/client/v4.0/getMomentsNewDynamic.do";
    public static final String API_LIFE_MESSAGE_LIST = HOST + "/client/v4.0/getMomentsMsgList.do";
    public static final String API_LIFE_UNREAD_MESSAGE_LIST = HOST + "/client/v4.0/getMomentsNewMsgList.do";
    /**
     * The unread-list and new-message endpoints sit beside the full message list, all on v4.0.
     */
    public static final String API_LIFE_NEW_MESSAGE = HOST + "/client/v4.0/getNewMomentsMsg.do";
    public static final String API_LIFE_PROFILE_LIST = HOST + "/client/v4.0/getMemberMoments.do";
    public static final String API_LIFE_DETAIL = HOST + "/client/v4.0/toMomentShow.do";
    public static final String API_LIFE_COMMENTS = HOST + "/client/v4.0/getMomentsComments.do";
    /**
     * Deletion has separate endpoints for a comment, a moment, one message and all messages.
     */
    public static final String API_LIFE_COMMENT_DEL = HOST + "/client/v4.0/delComment.do";
    public static final String API_LIFE_ITEM_DEL = HOST + "/client/v4.0/delMoment.do";
    public static final String API_LIFE_MESSAGE_DEL = HOST + "/client/v4.0/delMomentsMsg.do";
    public static final String API_LIFE_MESSAGE_DEL_ALL = HOST + "/client/v4.0/cleanMomentsMsg.do";
    /**
     * Cancels a like on a moment item through a v4.0 path.
     */
    public static final String API_LIFE_ITEM_UNLIKE = HOST + "/client/v4.0/cancelZan.do";

    /**
     * 删除作品、文章
     */
    public static final String API_DEL_WORK = HOST + "/client/v3.0/delWork.do";
    /**
     * Work and article deletion both use v3.0.
     */
    public static final String API_DEL_ARTICLE = HOST + "/client/v3.0/delArticle.do";


    /**
     * 私信列表
     */
    public static final String API_CHAT_MESSAGES_HISTORY = HOST + "/client/v2.1/getHisConversation.do";
    /**
     * The chat endpoints split history from new messages; sending and single-message deletion are
     * on v2.0.
     */
    public static final String API_CHAT_MESSAGES_NEW = HOST + "/client/v2.1/getNewConversation.do";
    public static final String API_CHAT_MESSAGES_SEND = HOST + "/client/v2.0/sendMsg.do";
    public static final String API_CHAT_MESSAGES_DELETE_SESSION = HOST + "/client/v2.1/delSessionByMid.do";
    /**
     * Single-message delete stays on v2.0, beside the v2.1 session delete.
     */
    public static final String API_CHAT_MESSAGE_DELETE = HOST + "/client/v2.0/deleteMsg.do";

    /**
     * The discover feed is on v3.0 and its comments on v2.1.
     */
    public static final String API_FEEDS = HOST + "/client/v3.0/discover.do";
    public static final String API_FEED_COMMENTS = HOST + "/client/v2.1/getDetailComments.do";

    /**
     * Moment reports use a v4.0 path separate from API_REPORT.
     */
    public static final String API_LIFE_ITEM_REPORT = HOST + "/client/v4.0/jubao4Moments.do";
}
