package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetAdOpenScreen;
import com.milera.community.data.api.entity.net.NetAppUpgradeInfo;
import com.milera.community.data.api.entity.net.NetArticleDetail;
import com.milera.community.data.api.entity.net.NetCategory;
import com.milera.community.data.api.entity.net.NetCityCategory;
import com.milera.community.data.api.entity.net.NetComment;
import com.milera.community.data.api.entity.net.NetCourseItem;
import com.milera.community.data.api.entity.net.NetDevice;
import com.milera.community.data.api.entity.net.NetFeedbackLabel;
import com.milera.community.data.api.entity.net.NetHotWords;
import com.milera.community.data.api.entity.net.NetImCreateResult;
import com.milera.community.data.api.entity.net.NetJob;
import com.milera.community.data.api.entity.net.NetJobCard;
import com.milera.community.data.api.entity.net.NetLife;
import com.milera.community.data.api.entity.net.NetLifeItem;
import com.milera.community.data.api.entity.net.NetMarkFolderItem;
import com.milera.community.data.api.entity.net.NetMarkFolderItemDetailWrapper;
import com.milera.community.data.api.entity.net.NetModifyWork;
import com.milera.community.data.api.entity.net.NetMultiTypeObjectWrapper;
import com.milera.community.data.api.entity.net.NetMyLikedObjectWrapper;
import com.milera.community.data.api.entity.net.NetMyObjectItemWrapper;
import com.milera.community.data.api.entity.net.NetMyTeamInfo;
import com.milera.community.data.api.entity.net.NetObjectCategory;
import com.milera.community.data.api.entity.net.NetObjectItem;
import com.milera.community.data.api.entity.net.NetPage;
import com.milera.community.data.api.entity.net.NetPage2;
import com.milera.community.data.api.entity.net.NetPage5;
import com.milera.community.data.api.entity.net.NetPageComment;
import com.milera.community.data.api.entity.net.NetPushSetting;
import com.milera.community.data.api.entity.net.NetRecommendType;
import com.milera.community.data.api.entity.net.NetReportType;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetResponse3;
import com.milera.community.data.api.entity.net.NetSchool;
import com.milera.community.data.api.entity.net.NetTeam;
import com.milera.community.data.api.entity.net.NetTeamInfo;
import com.milera.community.data.api.entity.net.NetTeamProfile;
import com.milera.community.data.api.entity.net.NetTopCategory;
import com.milera.community.data.api.entity.net.NetUserDomain;
import com.milera.community.data.api.entity.net.NetUserMessage;
import com.milera.community.data.api.entity.net.NetUserMessageWrapper;
import com.milera.community.data.api.entity.net.NetUserProfile;
import com.milera.community.data.api.entity.net.NetUserWrapper;
import com.milera.community.data.api.entity.net.NetWebLinkPreview;
import com.milera.community.data.api.entity.net.NetWorkDetail;
import com.milera.community.data.api.entity.net.NetWorkIdWrapper;
import com.milera.community.data.api.entity.netold.NetAppInfo;
import com.milera.community.data.api.entity.netold.NetAppSettings;
import com.milera.community.data.api.entity.netold.NetArticleDetailOriginal;
import com.milera.community.data.api.entity.netold.NetAtMe;
import com.milera.community.data.api.entity.netold.NetChatMessage;
import com.milera.community.data.api.entity.netold.NetChatMessageWrapper;
import com.milera.community.data.api.entity.netold.NetCountMessage;
import com.milera.community.data.api.entity.netold.NetCover;
import com.milera.community.data.api.entity.netold.NetFeed;
import com.milera.community.data.api.entity.netold.NetFocusPicture;
import com.milera.community.data.api.entity.netold.NetLifeMessage;
import com.milera.community.data.api.entity.netold.NetLifeNewDynamicTip;
import com.milera.community.data.api.entity.netold.NetLifeNewMessageTip;
import com.milera.community.data.api.entity.netold.NetLifeOriginal;
import com.milera.community.data.api.entity.netold.NetLikeMe;
import com.milera.community.data.api.entity.netold.NetMarkFolder;
import com.milera.community.data.api.entity.netold.NetMore;
import com.milera.community.data.api.entity.netold.NetNotice;
import com.milera.community.data.api.entity.netold.NetPageWrapper;
import com.milera.community.data.api.entity.netold.NetRecommendApp;
import com.milera.community.data.api.entity.netold.NetSimpleWrapper;
import com.milera.community.data.api.entity.netold.NetUploadLifeResult;
import com.milera.community.data.api.entity.netold.NetUploadWorkInfoWrapper;
import com.milera.community.data.api.entity.netold.NetUser;
import com.milera.community.data.api.entity.netold.NetUserDesigner;
import com.milera.community.data.api.entity.netold.NetUserLike;
import com.milera.community.data.api.entity.netold.NetWorkDetailOriginal;
import com.milera.community.data.api.entity.netold.NetZcoolNotice;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiInterface {

	/**
	 * Deprecated, so callers get a compile warning. It posts form fields to register.do and gets
	 * back only a netold envelope with Void data. No NetUser is returned, unlike the saveMember*
	 * calls below.
	 */
	@Deprecated
	@FormUrlEncoded
	@POST("/client/v2.1/register.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updateUserInfo(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Legacy form post. The response carries a netold NetUser in the netold envelope.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/saveMemberNowLive.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserAddr(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same form post and NetUser response shape as updateUserAddr.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/saveMemberDescription.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserDescription(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//更新用户信息-上传用户头像
	@Multipart
	@POST("/client/v2.1/saveMemberFace.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserAvatar(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part body, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same form post and NetUser response shape as updateUserAddr.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/saveMemberProfession.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserProfession(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same form post and NetUser response shape as updateUserAddr.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/saveMemberSign.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserSignature(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same form post and NetUser response shape as updateUserAddr.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/saveMemberSex.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> updateUserSex(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//获取用户信息
	@FormUrlEncoded
	@POST("/client/v2.1/getMemberInfo.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> getUser(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//获取用户信息
	@FormUrlEncoded
	@POST("/client/v2.1/getUserByDomain.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUser>> getUserByDomain(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 首页
	@FormUrlEncoded
	@POST("/client/v2.1/focusPics.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<List<NetFocusPicture>>> getFocusPictures(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 退出登录
	@Deprecated
	@FormUrlEncoded
	@POST("/client/v2.1/logout.do")
	Single<ResponseBody> signOut(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//注册
	@FormUrlEncoded
	@POST("register/v3")
	Single<NetResponse<Void>> sessionRegister(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 发现
	@FormUrlEncoded
	@POST("/client/v3.0/discover.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getDiscovers(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 首页
	@FormUrlEncoded
	@POST("/client/v3.0/tomyIndex.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getIndexList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 发现附近的设计师
	@FormUrlEncoded
	@POST("/client/v2.1/getNearDesigners.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUserDesigner>>> getNearDesigners(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The same result type as getNearDesigners. The relative path resolves under the base URL's
	 * path, while the other resolves from the host root.
	 */
	@FormUrlEncoded
	@POST("appNear/getNearDesigners.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUserDesigner>>> getNear(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 主页--请求活动信息
	@GET("ad/openScreen")
	Single<NetResponse<NetAdOpenScreen>> getAdOpenScreen(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	// 获取更多作品
	@FormUrlEncoded
	@POST("/client/v2.1/works.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getWorks(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取更多使用文章
	@FormUrlEncoded
	@POST("/client/v2.1/articles.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getArticles(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取作品详情
	@FormUrlEncoded
	@POST("/client/v2.1/toworks_show.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetWorkDetailOriginal>> getWorkDetail(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 文章详情页面接口
	@FormUrlEncoded
	@POST("/client/v2.1/toarticle_show.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetArticleDetailOriginal>> getArticleDetail(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 取消收藏作品
	@FormUrlEncoded
	@POST("/client/v3.0/removeFavrite.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> removeMark(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 举报
	@Deprecated
	@FormUrlEncoded
	@POST("/client/v2.1/jubao.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> report(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Deprecated. reportContent posts to my/jubao/add and parses the entity.net envelope instead
	 * of the netold one.
	 */
	@Deprecated
	@FormUrlEncoded
	@POST("/client/v4.0/jubao4Moments.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> reportLife(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Relative path and entity.net envelope. The data is Void, so only the envelope status tells
	 * success.
	 */
	@FormUrlEncoded
	@POST("my/jubao/add")
	Single<NetResponse<Void>> reportContent(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 点赞
	@FormUrlEncoded
	@POST("/client/v2.1/recommend.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetSimpleWrapper>> addLike(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 取消赞
	@FormUrlEncoded
	@POST("/client/v4.0/cancelZan.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> removeLike(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 关注用户
	@FormUrlEncoded
	@POST("/client/v2.0/follow.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> addFollow(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 取消关注用户
	@FormUrlEncoded
	@POST("/client/v2.0/unfollow.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> removeFollow(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The payload is a boxed Integer. Unboxing it without a null check throws when the data field
	 * is null. The legacy addFollow returns Void instead.
	 */
	@FormUrlEncoded
	@POST("my/follow/addFollow")
	Single<NetResponse<Integer>> addFollowTo(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same boxed Integer payload as addFollowTo, with the same null caution. The legacy
	 * removeFollow returns Void.
	 */
	@FormUrlEncoded
	@POST("my/follow/cancelFollow")
	Single<NetResponse<Integer>> removeFollowTo(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 创建收藏夹
	@FormUrlEncoded
	@POST("/client/v2.1/addFolder.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetMarkFolder>> createMarkFolder(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 收藏到收藏夹
	@FormUrlEncoded
	@POST("/client/v2.1/addToFav.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetSimpleWrapper>> addToMarkFolder(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 是否添加至收藏夹
	@FormUrlEncoded
	@POST("/client/v2.1/isAddedToFav.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetSimpleWrapper>> isAddToMark(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 收藏夹列表
	@FormUrlEncoded
	@POST("/client/v2.0/myFavoriteFolder.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<List<NetMarkFolder>>> getMarkFolders(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取首页更多列表
	@FormUrlEncoded
	@POST("/client/v2.1/getMore.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<List<NetMore>>> getMoreList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 设计师动态
	@FormUrlEncoded
	@POST("/client/v2.1/designers.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUserDesigner>>> getDesigners(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 使用文章的作者动态
	@FormUrlEncoded
	@POST("/client/v3.0/tomyArticles.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getMyArticles(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * A legacy form post with Void data. removeArticle uses HTTP DELETE with query parameters
	 * instead.
	 */
	@FormUrlEncoded
	@POST("/client/v3.0/delArticle.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> deleteArticle(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 设计师的作品列表
	@FormUrlEncoded
	@POST("/client/v3.0/tomyWorks.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getMyWorks(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * A legacy form post with Void data. removeWork uses HTTP DELETE with query parameters
	 * instead.
	 */
	@FormUrlEncoded
	@POST("/client/v3.0/delWork.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> deleteWork(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 作品的点赞列表
	@FormUrlEncoded
	@POST("/client/v2.1/likes.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getLikeList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 收藏列表
	@FormUrlEncoded
	@POST("/client/v2.1/myFavorite.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getMarkList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 作品列表的原创列表
	@FormUrlEncoded
	@POST("/client/v2.1/getMemberOriginalList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetFeed>>> getOriginalList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 上传作品封面
	@Multipart
	@POST("/client/v3.0/uploadWorkCover.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetCover>> uploadWorkCover(@PartMap Map<String, RequestBody> partMap, @Part MultipartBody.Part body, @HeaderMap Map<String, String> headerMap);

	// 上传作品详细内容
	@POST("my/modifyProduct")
	Single<NetResponse<Void>> uploadWorkDetail(@Body Map<String, Object> bodyMap, @HeaderMap Map<String, String> headerMap);

	// 上传作品
	@FormUrlEncoded
	@POST("/client/v3.0/uploadWork.do")
	Single<NetUploadWorkInfoWrapper> uploadWork(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 文章对应分类
	@GET("getAllArticleCategoryList")
	Single<NetResponse<List<NetObjectCategory>>> getArticleCategories(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//获取行业分类
	@GET("industryList")
	Single<NetResponse<List<NetObjectCategory>>> getIndustryCategories(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//获取职业分类
	@GET("allProfession")
	Single<NetResponse<List<NetCategory>>> getProfessionCategories(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	// 获取粉丝列表
	@FormUrlEncoded
	@POST("/client/v2.1/myFans.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUser>>> getFans(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取关注列表
	@FormUrlEncoded
	@POST("/client/v2.1/myFollow.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUser>>> getFollowList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取客户端信息
	@FormUrlEncoded
	@POST("/client/v2.1/app.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetAppInfo>> getAppInfo(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The same file name as getAppInfo, but a relative path with no version segment. It answers in
	 * the entity.net envelope with NetAppUpgradeInfo.
	 */
	@GET("client/app.do")
	Single<NetResponse<NetAppUpgradeInfo>> getAppUpgradeInfo(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//添加意见反馈
	@FormUrlEncoded
	@POST("/client/v2.1/savefaq.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Boolean>> sendFeedback(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The body map is serialized by whatever converter the Retrofit instance was built with.
	 * Values are Object, so nested lists or maps pass through to that converter. sendFeedback
	 * sends form fields and gets a Boolean back instead.
	 */
	@POST("suggest")
	Single<NetResponse<Void>> addFeedback(@Body Map<String, Object> bodyMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Label list comes from "faqList". The report types below come from "feedbackList". The names
	 * cross, so do not swap the paths.
	 */
	@GET("faqList")
	Single<NetResponse<List<NetFeedbackLabel>>> getFeedbackLabels(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Report types are read from "feedbackList", not from a report path.
	 */
	@GET("feedbackList")
	Single<NetResponse<List<NetReportType>>> getReportTypeList(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	// 添加评论
	@FormUrlEncoded
	@POST("/client/v2.1/comment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<com.milera.community.data.api.entity.netold.NetComment>> createComment(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Pages netold NetComment in a NetPageWrapper. getCommentList returns entity.net NetComment in
	 * NetPageComment instead.
	 */
	@FormUrlEncoded
	@POST("/client/v2.0/getCommentList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<com.milera.community.data.api.entity.netold.NetComment>>> getUserComments(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//获取二维码
	@FormUrlEncoded
	@POST("/client/v2.0/qrcode.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<String>> getQRCode(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * A GET at a relative path. getQRCode posts form fields to the root /client/v2.0/qrcode.do.
	 * Both carry a String payload.
	 */
	@GET("qrcode.do")
	Single<NetResponse<String>> getMyQrcodeUrl(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	// 发布动态
	@FormUrlEncoded
	@POST("/client/v4.0/uploadMoment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetUploadLifeResult>> uploadLife(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Sends a body map, not form fields, to a relative path. It returns the same
	 * NetUploadLifeResult as uploadLife, but inside the entity.net envelope.
	 */
	@POST("client/uploadMoment.do")
	Single<NetResponse<NetUploadLifeResult>> uploadLifeDetail(@Body Map<String, Object> bodyMap, @HeaderMap Map<String, String> headerMap);

	// 获取用户动态列表
	@FormUrlEncoded
	@POST("/client/v4.0/getMemberMoments.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetLifeOriginal>>> getLifeList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * An overload of getLifeList, chosen by parameter list. The int is written into the path, so
	 * userId 42 requests "u/42/moments". It pages with NetPage<NetLife>, not the netold
	 * NetPageWrapper of the form-based overload.
	 */
	@GET("u/{userId}/moments")
	Single<NetResponse<NetPage<NetLife>>> getLifeList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Pages NetLifeItem with NetPage. The path has no my/ prefix, unlike getMyLifeList.
	 */
	@GET("getMyCircleAll")
	Single<NetResponse<NetPage<NetLifeItem>>> getAllLifeList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The same page shape as getAllLifeList, under the my/zcircle path.
	 */
	@GET("my/zcircle/getMyCircle")
	Single<NetResponse<NetPage<NetLifeItem>>> getMyLifeList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A detail request whose payload is a List. Check for a null or empty list before taking an
	 * element.
	 */
	@GET("my/zcircle/getCircleDetail")
	Single<NetResponse<List<NetLifeItem>>> getLifeDetailNew(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A legacy form post at /client/v4.0 with Void data. deleteLifeItem is the relative GET
	 * counterpart.
	 */
	@FormUrlEncoded
	@POST("/client/v4.0/delMoment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> deleteLife(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Deletes through a GET, so every parameter travels in the query string of the URL. The legacy
	 * deleteLife posts form fields instead.
	 */
	@GET("client/delMoment.do")
	Single<NetResponse<Void>> deleteLifeItem(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A GET carrying query parameters, at a relative path. removeComment posts form fields to the
	 * root /client/v4.0/delComment.do.
	 */
	@GET("client/delComment.do")
	Single<NetResponse<Void>> deleteLifeComment(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	// 根据动态id获取详情
	@FormUrlEncoded
	@POST("/client/v4.0/toMomentShow.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetLifeOriginal>> getLifeDetail(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取新消息提示
	@FormUrlEncoded
	@POST("/client/v4.0/getNewMomentsMsg.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetLifeNewMessageTip>> getLifeNewMessageTip(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取动态评论
	@FormUrlEncoded
	@POST("/client/v4.0/getMomentsComments.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<com.milera.community.data.api.entity.netold.NetComment>>> getLifeComments(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取新动态提示
	@FormUrlEncoded
	@POST("/client/v4.0/getMomentsNewDynamic.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetLifeNewDynamicTip>> getLifeNewDynamicTip(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//获取家的消息列表
	@FormUrlEncoded
	@POST("/client/v4.0/getMomentsMsgList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetLifeMessage>>> getLifeMessages(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Same request and page shape as getLifeMessages, but a different endpoint under /client/v4.0.
	 */
	@FormUrlEncoded
	@POST("/client/v4.0/getMomentsNewMsgList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetLifeMessage>>> getUnreadLifeMessages(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Pages with entity.net NetPage, not the netold NetPageWrapper used by getLifeMessages.
	 */
	@GET("my/zcircle/getCircleMessages")
	Single<NetResponse<NetPage<NetLifeMessage>>> getAllLifeMessages(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//清除家的消息提示
	@FormUrlEncoded
	@POST("/client/v4.0/cleanMomentsMsg.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> clearLifeMessages(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * A GET with query parameters at a relative path. The legacy clearLifeMessages posts form
	 * fields to /client/v4.0.
	 */
	@GET("my/zcircle/cleanMomentsMsg.do")
	Single<NetResponse<Void>> removeAllLifeMessages(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//删除某个消息
	@FormUrlEncoded
	@POST("/client/v4.0/delMomentsMsg.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> removeLifeMessage(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * A GET with query parameters. The legacy removeLifeMessage posts form fields to
	 * /client/v4.0/delMomentsMsg.do.
	 */
	@GET("my/zcircle/delMomentsMsg.do")
	Single<NetResponse<Void>> removeOneLifeMessage(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取@我的列表
	@FormUrlEncoded
	@POST("/client/v2.1/getAtMeList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetAtMe>>> getAtMeList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//删除评论
	@FormUrlEncoded
	@POST("/client/v4.0/delComment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> removeComment(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//取消点赞
	@FormUrlEncoded
	@POST("client/cancelZan.do")
	Single<NetResponse<Void>> removeLifeLiked(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//查看留言
	@FormUrlEncoded
	@POST("/client/v2.1/getMessageList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetNotice>>> getNotices(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//查看讯息
	@FormUrlEncoded
	@POST("/client/v2.0/getNoticeList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetZcoolNotice>>> getZcoolNotices(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//回复评论
	@FormUrlEncoded
	@POST("/client/v2.1/replyComment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<com.milera.community.data.api.entity.netold.NetComment>> replyComment(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//回复局部评论
	@FormUrlEncoded
	@POST("/client/v2.1/replyMessageComment.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> replyMessageComment(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//点赞用户列表
	@FormUrlEncoded
	@POST("/client/v2.1/getZanMembers.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetUserLike>>> getLikeUsers(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//评论列表
	@FormUrlEncoded
	@POST("/client/v2.1/getDetailComments.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<com.milera.community.data.api.entity.netold.NetComment>>> getComments(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//看看谁点了赞
	@FormUrlEncoded
	@POST("/client/v2.0/getRecommendList.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetLikeMe>>> getLikeMeList(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//回复@过的评论
	@FormUrlEncoded
	@POST("/client/v2.1/replyAt.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> replyAt(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//消息数量
	@FormUrlEncoded
	@POST("/client/v2.0/countmessage.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetCountMessage>> getCountMessages(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 删除聊天消息
	@FormUrlEncoded
	@POST("/client/v2.0/deleteMsg.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> deleteChatMessage(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 删除聊天会话
	@FormUrlEncoded
	@POST("/client/v2.1/delSessionByMid.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> deleteChatSession(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 发送消息
	@FormUrlEncoded
	@POST("/client/v2.0/sendMsg.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetChatMessageWrapper>> sendChatMessage(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取最新消息
	@FormUrlEncoded
	@POST("/client/v2.1/getNewConversation.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetChatMessage>>> getChatMessagesNewer(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	// 获取历史消息
	@FormUrlEncoded
	@POST("/client/v2.1/getHisConversation.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPageWrapper<NetChatMessage>>> getChatMessagesOlder(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The relative counterpart of getChatMessagesNewer. It pages NetUserMessage in a NetPage, not
	 * NetChatMessage in a NetPageWrapper.
	 */
	@GET("client/getNewConversation.do")
	Single<NetResponse<NetPage<NetUserMessage>>> getUserMessagesNew(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The relative counterpart of getChatMessagesOlder, with the same NetUserMessage and NetPage
	 * shape as getUserMessagesNew.
	 */
	@GET("client/getHisConversation.do")
	Single<NetResponse<NetPage<NetUserMessage>>> getUserMessagesHistory(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The relative counterpart of sendChatMessage at /client/v2.0. It returns
	 * NetUserMessageWrapper in the entity.net envelope.
	 */
	@FormUrlEncoded
	@POST("client/sendMsg.do")
	Single<NetResponse<NetUserMessageWrapper>> sendOneUserMessage(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The relative counterpart of deleteChatMessage, with Void data in the entity.net envelope.
	 */
	@FormUrlEncoded
	@POST("client/deleteMsg.do")
	Single<NetResponse<Void>> removeOneUserMessage(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The relative counterpart of deleteChatSession, with Void data in the entity.net envelope.
	 */
	@FormUrlEncoded
	@POST("client/delSessionByMid.do")
	Single<NetResponse<Void>> removeUserMessageSession(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//首页新推荐接口
	@Deprecated
	@GET("homeList")
	Single<NetResponse<NetPage<NetMultiTypeObjectWrapper>>> getHomeList(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//发现列表
	@GET("discoverListNew")
	Single<NetResponse<NetPage<NetObjectItem>>> getDiscoverList(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Items are NetMultiTypeObjectWrapper, so each entry may hold a different content type.
	 */
	@GET("search/contentList")
	Single<NetResponse<NetPage<NetMultiTypeObjectWrapper>>> getSearchContentList(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The payload holds entity.net.NetUser, not the netold NetUser imported at the top. The two
	 * are not interchangeable.
	 */
	@GET("search/designer/v3")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getSearchUserList(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//文章详细信息
	@GET("article/{objectId}.html")
	Single<NetResponse<NetArticleDetail>> getArticleObjectDetail(@Path("objectId") String objectId, @QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	// 作品详细信息
	@GET("work/{objectId}.html")
	Single<NetResponse<NetPage2<NetWorkDetail>>> getWorkObjectDetail(@Path("objectId") String objectId, @QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//获取分享图片地址
	@GET("sharePicture/{objectId}")
	Single<NetResponse<String>> getSingleShareImageUrl(@Path("objectId") String objectId, @QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * The payload is a single String.
	 */
	@GET("getWxSmallAppPath")
	Single<NetResponse<String>> getWXMiniProgramPath(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//获取用户的团队 作品
	@GET("zteamByUserList")
	Single<NetResponse<List<NetTeam>>> getWorksTeam(@QueryMap Map<String, String> queryMap, @HeaderMap Map<String, String> headerMap);

	//获取顶部分类
	@GET("topCate")
	Single<NetResponse<List<NetTopCategory>>> getTopCategories(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取首页顶层关注的信息
	@GET("my/focus/activity")
	Single<NetResponse<NetPage<NetObjectItem>>> getMyFollowObjects(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取首页顶层推荐的信息
	@GET("my/recommended")
	Single<NetResponse<NetPage<NetMyLikedObjectWrapper>>> getMyLikedList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我的收藏夹
	@GET("my/collections.json")
	Single<NetResponse<NetPage<NetMarkFolderItem>>> getMyMarkFolderList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获得关联内容
	@GET("content/other")
	Single<NetResponse<List<NetObjectItem>>> getRelatedObjects(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获得相关推荐
	@GET("content/relatedRecommend")
	Single<NetResponse<List<NetObjectItem>>> getGuessObjects(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取点赞用户列表
	@GET("getRecommendPageForApp")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getLifeLikedUserList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取用户编辑作品数据
	@GET("my/modifyProduct.json")
	Single<NetResponse<NetModifyWork>> getModifyForWork(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取新作品编号
	@GET("my/getProductId.json")
	Single<NetResponse<NetWorkIdWrapper>> createNewWorkId(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我的作品
	@GET("my/products")
	Single<NetResponse<NetPage<NetMyObjectItemWrapper>>> getMyObjectsWork(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我的文章
	@GET("my/articles")
	Single<NetResponse<NetPage<NetMyObjectItemWrapper>>> getMyObjectsArticle(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//删除我的文章
	@DELETE("my/articles/deleteArticle")
	Single<NetResponse<Void>> removeArticle(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//删除我的作品
	@DELETE("my/products/delProduct")
	Single<NetResponse<Void>> removeWork(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Pages NetMyTeamInfo, not the NetTeamInfo used by the team lists.
	 */
	@GET("my/teams")
	Single<NetResponse<NetPage<NetMyTeamInfo>>> getMyTeamList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取用户信息
	@Deprecated
	@GET("u/{userId}/profile")
	Single<NetResponse<NetUserProfile>> getUserProfile(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页作品 时间线
	@GET("u/{userId}/timeLine")
	Single<NetResponse<NetPage<NetObjectItem>>> getUserTimeLineList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页推荐作品
	@GET("u/{userId}/recommended")
	Single<NetResponse<NetPage<NetObjectItem>>> getUserRecommendList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页相关信息
	@GET("u/{userId}")
	Single<NetResponse<NetPage<NetObjectItem>>> getUserHomeList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The int is written into the path, so userId 7 requests "u/7/onlineJob".
	 */
	@GET("u/{userId}/onlineJob")
	Single<NetResponse<NetPage<NetJob>>> getJobList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A relative GET whose payload is a NetUserDomain.
	 */
	@GET("getMidByDomain.do")
	Single<NetResponse<NetUserDomain>> getUserIdByUserDomain(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取团队主页相关信息
	@GET("team/{teamId}")
	Single<NetResponse<NetPage<NetObjectItem>>> getTeamHomeList(@Path("teamId") int teamId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我的profile信息
	@GET("my/profile/v3")
	Single<NetResponse<NetUserProfile>> getUserMyProfile(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获踞他人profile
	@GET("u/profile/{userId}/v3")
	Single<NetResponse<NetUserProfile>> getUserOtherMoreProfile(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取"他人profile"
	@GET("u/{userId}/common")
	Single<NetResponse<NetUserProfile>> getUserOtherBaseProfile(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取团队相关信息
	@GET("team/{teamId}/profile")
	Single<NetResponse<NetTeamProfile>> getTeamProfile(@Path("teamId") int teamId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页粉丝列表
	@GET("u/{userId}/fans")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getUserFansList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页关注人的列表
	@GET("u/{userId}/follow")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getUserFollowUserList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取个人主页团队列表
	@GET("u/{userId}/followTeam")
	Single<NetResponse<NetPage<NetTeamInfo>>> getUserFollowTeamList(@Path("userId") int userId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取团队粉丝列表
	@GET("team/{teamId}/fans")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getTeamFansList(@Path("teamId") int teamId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取团队成员列表
	@GET("team/{teamId}/members")
	Single<NetResponse<NetPage<NetUserWrapper>>> getTeamMemberList(@Path("teamId") int teamId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取热词
	@GET("nav/getRecentWordAndHotWords.json")
	Single<NetResponse<NetHotWords>> getHotWords(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取首页顶层关注的用户
	@GET("my/setting/interestedMembersFollow")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getGuessUlikeUserListHeader(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Parsed with NetResponse3, a separate envelope type from NetResponse. The payload is a plain
	 * List, not a NetPage, so no paging data comes back with it.
	 */
	@GET("memberRecommend/v3")
	Single<NetResponse3<List<NetObjectItem>>> getGuessUlikeList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我可能感兴趣的用户
	@GET("my/setting/interestedMembers")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getGuessLikedUserList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取我可能感兴趣的作品
	@GET("search/interestDesingerCard")
	Single<NetResponse<NetPage<NetObjectItem>>> getGuessLikedObjectList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	// 设计师列表 (by recommend kind, profession, city and sort)
	@GET("designerList/v3")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getUserList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取团队列表
	@GET("teamList/v3")
	Single<NetResponse<NetPage<NetTeamInfo>>> getTeamList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Answers with a NetObjectCategory list, the same type as the other category calls.
	 */
	@GET("teamData.json")
	Single<NetResponse<List<NetObjectCategory>>> getTeamBusinessCategory(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The payload is a plain List with no paging wrapper.
	 */
	@GET("job/hotJobCorp")
	Single<NetResponse<List<NetJobCard>>> getJobCardList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Pages with NetPage5, a separate paging type from NetPage.
	 */
	@GET("zcool/course/list")
	Single<NetResponse<NetPage5<NetCourseItem>>> getCourseList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The payload is a list of boxed Integer values.
	 */
	@GET("study/v3")
	Single<NetResponse<List<Integer>>> getDefaultStudyLabel(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A plain List payload with no paging wrapper.
	 */
	@GET("getAllRecommendTypes")
	Single<NetResponse<List<NetRecommendType>>> getRecommendTypes(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取内容分类
	@GET("categoryList")
	Single<NetResponse<List<NetObjectCategory>>> getObjectCategories(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取作品/文章方式的列表
	@GET("getAllCategoryListContainArticle.do")
	Single<NetResponse<List<NetObjectCategory>>> getObjectCategories2(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取地址列表
	@GET("getAllCityNodeObj/v3")
	Single<NetResponse<List<NetCityCategory>>> getCityCategories(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获取版权信息
	@GET("copyrightList")
	Single<NetResponse<Map<Integer, String>>> getCopyrightCategories(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//查看是否绑定手机
	@GET("my/isBandedPhone")
	Single<NetResponse<Boolean>> isBindPhone(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//查找学校
	@GET("my/setting/school")
	Single<NetResponse<List<NetSchool>>> getSearchSchools(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//查找产品
	@GET("my/devices/search")
	Single<NetResponse<List<NetDevice>>> getSearchDevices(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//添加标签
	@FormUrlEncoded
	@POST("my/setting/addTag")
	Single<NetResponse<Void>> sessionAddTag(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//设置用户数码产品
	@FormUrlEncoded
	@POST("my/setting/addDevice")
	Single<NetResponse<Void>> sessionAddDevice(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//删除用户设备产品信息
	@FormUrlEncoded
	@POST("my/setting/delDevice")
	Single<NetResponse<Void>> sessionDeleteDevice(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//删除标签
	@FormUrlEncoded
	@POST("my/setting/delTag")
	Single<NetResponse<Void>> sessionDeleteTag(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//更新用户头像
	@POST("my/setting/avatar")
	Single<NetResponse<Void>> sessionUpdateAvatar(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headers);

	//设置微信号
	@FormUrlEncoded
	@POST("my/setting/contactWeChat")
	Single<NetResponse<Void>> sessionUpdateWeixin(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//设置QQ号
	@FormUrlEncoded
	@POST("my/setting/contactQQ")
	Single<NetResponse<Void>> sessionUpdateQQ(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//设置用户所在城市
	@POST("my/setting/basic/v3")
	Single<NetResponse<Void>> sessionUpdateCity(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户故乡
	@POST("my/setting/basic/v3")
	Single<NetResponse<Void>> sessionUpdateHomeCity(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户签名
	@POST("my/setting/basic")
	Single<NetResponse<Void>> sessionUpdateSignature(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置个人简介
	@POST("my/setting/basic")
	Single<NetResponse<Void>> sessionUpdateDescription(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户链接
	@FormUrlEncoded
	@POST("my/setting/link")
	Single<NetResponse<Void>> sessionUpdateLink(@FieldMap Map<String, String> map, @HeaderMap Map<String, String> headerMap);

	//设置用户行业
	@POST("my/setting/basic/v3")
	Single<NetResponse<Void>> sessionUpdateIndustry(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户职业
	@POST("my/setting/basic")
	Single<NetResponse<Void>> sessionUpdateProfession(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户就读学校
	@POST("my/setting/edu")
	Single<NetResponse<Void>> sessionUpdateSchool(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置用户性别
	@POST("my/setting/basic")
	Single<NetResponse<Void>> sessionUpdateSex(@Body Map<String, Object> map, @HeaderMap Map<String, String> headerMap);

	//设置主页图片
	@POST("my/setting/authHomePicture")
	Single<NetResponse<Void>> sessionUpdateHomePicture(@Body List<Map<String, Object>> lists, @HeaderMap Map<String, String> headerMap);

	//设置用户地址
	@POST("my/setting/basic/v3")
	Single<NetResponse<Void>> sessionUpdateAddr(@Body Map<String, Object> maps, @HeaderMap Map<String, String> headerMap);

	//获取收藏状态
	@GET("my/collection/getFavoriteStatus")
	Single<NetResponse<Boolean>> getMarkStatus(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//赞
	@FormUrlEncoded
	@POST("recommend/doRecommend")
	Single<NetResponse<Void>> addLikedToObject(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//获取是否点赞
	@GET("recommend/recommendStatus")
	Single<NetResponse<Boolean>> isLikedToObject(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * The block status comes back as a String payload, unlike the Boolean payloads of the other
	 * status checks such as isLikedToObject. Callers must compare it as text.
	 */
	@GET("my/block/isBlock")
	Single<NetResponse<String>> queryBlock(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * Form post with Void data. Only the envelope status tells success.
	 */
	@FormUrlEncoded
	@POST("my/block/addBlock")
	Single<NetResponse<Void>> addBlock(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Form post with Void data. Only the envelope status tells success.
	 */
	@FormUrlEncoded
	@POST("my/block/removeBlock")
	Single<NetResponse<Void>> removeBlock(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//获取更多链接
	@GET("appNear/getMore.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<List<NetWebLinkPreview>>> getMoreWebLinks(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * A relative appNear path, yet the result is parsed with the netold envelope, not entity.net.
	 * The path form says nothing about which envelope a method uses.
	 */
	@GET("appNear/getAppSetting.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetPushSetting>> getPushSettings(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	/**
	 * One of four appNear push switches, all posting form fields and returning Void data. A
	 * matching set exists under /client/v2.1.
	 */
	@FormUrlEncoded
	@POST("appNear/setCommentSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> setPushSettingComment(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * appNear switch for likes. The /client/v2.1 counterpart is updatePushSettingsOfLike.
	 */
	@FormUrlEncoded
	@POST("appNear/setZanSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> setPushSettingLiked(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * appNear switch for other notices. The /client/v2.1 counterpart is updatePushSettingsOfOther.
	 */
	@FormUrlEncoded
	@POST("appNear/setOtherSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> setPushSettingOther(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * appNear switch for user messages. The /client/v2.1 counterpart is
	 * updatePushSettingsOfChatMessage.
	 */
	@FormUrlEncoded
	@POST("appNear/setMessageSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> setPushSettingUserMessage(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Root-path switch set at /client/v2.1, parsed with the netold envelope like the appNear set.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/setMessageSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updatePushSettingsOfChatMessage(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Root-path counterpart of setPushSettingComment.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/setCommentSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updatePushSettingsOfComment(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Root-path counterpart of setPushSettingLiked.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/setZanSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updatePushSettingsOfLike(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Root-path counterpart of setPushSettingOther.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/setOtherSwitch.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updatePushSettingsOfOther(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * A legacy form post at the root /client/v2.1 path, parsed with the netold envelope.
	 * uploadGpsPosition is the relative appNear variant.
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/savePosition.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> updateGpsPosition(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * The same action as updateGpsPosition, but at a relative appNear path. Its response is parsed
	 * with the entity.net envelope instead of the netold one.
	 */
	@FormUrlEncoded
	@POST("appNear/savePosition.do")
	Single<NetResponse<Void>> uploadGpsPosition(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * 获取app设置
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/getAppSetting.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<NetAppSettings>> getAppSettings(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * 获取推荐应用列表
	 */
	@FormUrlEncoded
	@POST("/client/v2.1/recommendApp.do")
	Single<com.milera.community.data.api.entity.netold.NetResponse<List<NetRecommendApp>>> getRecommendApp(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//创建IM用户
	@GET("imCreateUser")
	Single<NetResponse<NetImCreateResult>> createIMUserInfo(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//========================================评论接口===========================================
	//留言评论
	@FormUrlEncoded
	@POST("my/comment/addComments")
	Single<NetResponse<NetComment>> addComment(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	/**
	 * Form post with Void data. Only the envelope status tells whether the like took effect.
	 */
	@FormUrlEncoded
	@POST("my/comment/zanComments")
	Single<NetResponse<Void>> addCommentLikeTo(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//留言回复
	@FormUrlEncoded
	@POST("my/comment/replyComments")
	Single<NetResponse<NetComment>> replyObjectComment(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	/**
	 * Returns Void data, unlike replyObjectComment, which returns the created NetComment.
	 */
	@FormUrlEncoded
	@POST("my/gbook/replyGbook")
	Single<NetResponse<Void>> replyGbook(@FieldMap Map<String, String> fields, @HeaderMap Map<String, String> headerMap);

	//获取评论列表
	@GET("comment/getDetailComments")
	Single<NetResponse<NetPageComment<NetComment>>> getCommentList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//========================================点赞收藏===========================================

	//获取用户的所有收藏夹及收藏状态
	@GET("my/collections/allAndStatus.json")
	Single<NetResponse<List<NetMarkFolderItem>>> getAllMarkFolderItems(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//收藏到收藏夹
	@FormUrlEncoded
	@POST("my/collection/collect.json")
	Single<NetResponse<Void>> addToMarkFolderItem(@FieldMap Map<String, String> fieldMap, @HeaderMap Map<String, String> headerMap);

	//取消收藏
	@DELETE("my/collection/delCollect.json")
	Single<NetResponse<Void>> removeFromMarkFolderItem(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//创建收藏夹
	@FormUrlEncoded
	@POST("my/collection/add.json")
	Single<NetResponse<NetMarkFolderItem>> createNewMarkFolder(@FieldMap Map<String, String> filedMap, @HeaderMap Map<String, String> headerMap);

	//更新收藏夹相关的额信息
	@FormUrlEncoded
	@POST("my/collection/update")
	Single<NetResponse<NetMarkFolderItem>> updateMarkFolder(@FieldMap Map<String, String> filedMap, @HeaderMap Map<String, String> headerMap);

	//删除收藏夹相关的额信息
	@DELETE("my/collection/remove.json")
	Single<NetResponse<Void>> removeMarkFolder(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获得收藏夹的详细信息
	@GET("collection/single/{markFolderId}")
	Single<NetResponse<NetMarkFolderItemDetailWrapper>> getMarkFolderDetail(@Path("markFolderId") String id, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获得收藏夹关注人的相关信息
	@GET("my/collection/focus")
	Single<NetResponse<NetPage<com.milera.community.data.api.entity.net.NetUser>>> getMarkFolderFollowUserList(@QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

	//获得收藏夹内部的详细信息
	@GET("collection/{markFolderId}")
	Single<NetResponse<NetPage<NetObjectItem>>> getMarkFolderContentList(@Path("markFolderId") String markFolderId, @QueryMap Map<String, String> queries, @HeaderMap Map<String, String> headerMap);

}
