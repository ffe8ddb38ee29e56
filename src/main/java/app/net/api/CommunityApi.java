/*
 * Declares the Retrofit HTTP endpoints the community client calls: discovery and home feeds,
 * profiles and follows, comments, search, collections, messages, category focus, demands, events
 * and goods-rail orders. Most methods take a trailing Continuation, so Retrofit runs them as
 * Kotlin suspend calls that resume with the decoded body. A few return a Call instead, which the
 * caller must execute or enqueue itself. Single objects arrive wrapped in WrapResponse and lists
 * in WrapListResponse. The interface holds no state; list endpoints page with the p and ps
 * queries, and many scope data with an app code query.
 */
package app.net.api;

import com.im.imui.ui.bean.OrderBean;
import com.milera.community.bean.AttentionCoolBean;
import com.milera.community.bean.BulletinMsgBean;
import com.milera.community.bean.CoolFriendBean;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.bean.HomeConfigBean;
import com.milera.community.bean.MsgManagerBean;
import com.milera.community.bean.ReplyBean;
import com.milera.community.bean.ReportBean;
import com.milera.community.bean.UpdateBean;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;
import com.milera.community.ui.collection.bean.CollectionDetailsEntity;
import com.milera.community.ui.collection.bean.CollectionListEntity;
import com.milera.community.ui.collection.bean.TopInfo;
import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.dialog.bean.AllTypeBean;
import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.community.ui.dialog.bean.RankingBoardListBean;
import com.milera.community.ui.kingkim.bean.CompetitionBean;
import com.milera.community.ui.message.bean.CollectBean;
import com.milera.community.ui.message.bean.FansBean;
import com.milera.community.ui.message.bean.LikeBean;
import com.milera.community.ui.message.bean.MessageBadgeEntity;
import com.milera.community.ui.message.bean.NotificationBean;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.publish.bean.PublishAuthorizationEntity;
import com.milera.community.ui.publish.bean.PublishIndustryEntity;
import com.milera.community.ui.publish.bean.PublishOnlineActivitiesEntity;
import com.milera.community.ui.publish.bean.UploadResponseEntity;
import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.community.ui.registerinfo.bean.InterestsCategoryEntity;
import com.milera.community.ui.search.bean.ImageBean;
import com.milera.community.ui.search.bean.SearchAssociateWordBean;
import com.milera.community.ui.search.bean.SearchConfigBean;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.community.ui.share.bean.ViewPasswordEntity;
import com.milera.core.net.WrapListResponse;
import com.milera.core.net.WrapResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation from these annotations, so each method needs exactly one
 * HTTP-method annotation and an annotation on every parameter except the Continuation. Paths that
 * start with a slash resolve from the host root of the base URL and drop any path segment the base
 * URL carries. Paths without one, such as the first-discover, settings and scheme routes, append
 * to the base URL path. The two forms reach the same URL only when the base URL has no path. Some
 * routes are declared twice, such as category focus and reply-comment, each time with a different
 * return style or type.
 */
public interface CommunityApi {

  /**
   * Teenager-mode discovery feed. The caller supplies the whole RequestBody, including its media
   * type, because nothing here serialises parameters. The response is decoded as a
   * WrapListResponse of the same CardCommonBean cards that listFirstDiscover, the category feed
   * and the search endpoints return. Its path carries a leading slash while listFirstDiscover's
   * does not, so the two resolve differently if the base URL has a path.
   */
  @POST("/v4.0.1/discover/teenager")
  Object listTeenagerDiscover(
      @Body RequestBody body,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 发现页
   */
  @POST("v4.0.1/discover/first")
  Object listFirstDiscover(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 获取发现页分类数据
   */
  @GET("/v4.0.1/dic/category/discover")
  Object listDiscoverTypes(
      Continuation<? super WrapListResponse<AllTypeBean>> continuation);

  /**
   * 获取发现页分类作品
   */
  @POST("/v4.0.1/discover/category")
  Object listDiscoverCategory(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 获取粉丝列表
   */
  @GET("/v4.0.1/u/{idStr}/fans")
  Object listFans(
      @Path("idStr") String idStr,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("app") String app,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation);

  /**
   * 获取关注列表
   */
  @GET("/v4.0.1/u/{idStr}/follow")
  Object listFollowing(
      @Path("idStr") String idStr,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("app") String app,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation);

  /**
   * 推荐设计师
   */
  @GET("/v4.0.1/designer/suggest")
  Object suggestDesigners(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation);

  /**
   * 关注/取消关注
   */
  @POST("v4.0.1/follow/toggle-follow")
  Object toggleFollow(
      @Body RequestBody body,
      Continuation<? super WrapResponse<Object>> continuation) ;

  /**
   * 获取用户收藏
   */
  @GET("/v4.0.1/u/{idStr}/list-collection")
  Object listCollections(
      @Path("idStr") String idStr,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("type") int type,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 查看用户信息
   *
   * @param uStr uid
   * @param app app code
   */
  @GET("/v4.0.1/u/info/{idStr}")
  Object fetchUserInfo(
      @Path("idStr") String uStr,
      @Query("app") String app,
      Continuation<? super WrapResponse<ProfileEntity>> continuation);

  /**
   * 微社区可选行业
   *
   * @param appCode app code
   */
  @GET("/v4.0.1/dic/industry")
  Object listIndustries(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<PublishIndustryEntity>> continuation);
  /**
   * 微社区上传可选活动
   *
   * @param appCode app code
   */
  @GET("/v4.0.1/upload/get-activity")
  Object listUploadActivities(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<PublishOnlineActivitiesEntity>> continuation);

  /**
   * 微社区上传分发版权
   *
   * @param appCode app code
   */
  @GET("/v4.0.1/dic/copyright")
  Object  listCopyright(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<PublishAuthorizationEntity>> continuation);

  /**
   * 微社区上传
   */
  @POST("/v4.0.1/product/upload")
  Object uploadProduct(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 获取搜索筛选分类
   */
  @GET("/v4.0.1/dic/top-category")
  Object listSearchOptions(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<SearchOptionBean>> continuation);

  /**
   * 获取一级分类
   */
  @GET("/v4.0.1/dic/top-category")
  Object listTopCategories(
      @Query("show_else") int showElse,
      Continuation<? super WrapListResponse<InterestsCategoryEntity>> continuation);

  /**
   * 置顶作品
   */
  @POST("/v4.0.1/my/content/top")
  Object topMyContent(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<ShareActionResultEntity>> continuation);

  /**
   * 根据用户 id 获取该设计师的所有产品
   *
   * @param uid uid
   * @param page 页码
   * @param size 每页条数
   */
  @GET("/v4.0.1/u/{idStr}/list-product")
  Object listProducts(
      @Path("idStr") String uid,
      @Query("date") String date,
      @Query("cate") int cate,
      @Query("object_type") int objectType,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("status_id") int statusId,
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 获取作品评论
   *
   * @param appCode app code
   */
  @GET("/v4.0.1/comment/list")
  Object listComments(
      @Query("obj_id") String articleId,
      @Query("last_id") int lastId,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("smile") int smile,
      @Query("obj_type") int objectType,
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CommentBean>> continuation);

  /**
   * 获取评论回复
   */
  @GET("/v4.0.1/comment/get-detail-comments-reply")
  Object listDetailCommentReplies(
      @Query("obj_id") String articleId,
      @Query("root_id") String rootId,
      @Query("last_id") int lastId,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("smile") int smile,
      @Query("obj_type") int objectType,
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CommentBean>> continuation);

  /**
   * 发表评论
   */
  @POST("/v4.0.1/comment/add-comment")
  Object addComment(@Body RequestBody body,
      Continuation<? super WrapResponse<CommentBean>> continuation) ;

  /**
   * 回复评论
   */
  @POST("/v4.0.1/comment/reply-comment")
  Object replyToComment(@Body RequestBody body,
      Continuation<? super WrapResponse<CommentBean>> continuation) ;


  /**
   * 点赞评论
   */
  @POST("/v4.0.1/comment/zan-comments")
  Object zanComments(@Body RequestBody body,
      Continuation<? super WrapResponse<Object>> continuation) ;


  /**
   * 删除评论
   */
  @POST("/v4.0.1/comment/del-comments")
  Object deleteComments(@Body RequestBody body,
      Continuation<? super WrapResponse<Object>> continuation) ;


  /**
   * 获取置底评论
   */
  @GET("/v4.0.1/comment/get-bottomed-comments")
  Object listBottomedComments(
      @Query("obj_id") String articleId,
      @Query("last_id") int lastId,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("smile") int smile,
      @Query("obj_type") int objectType,
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CommentBean>> continuation);

  /**
   * 获取用户推荐作品
   */
  @GET("/v4.0.1/u/{idStr}/list-recommend")
  Object listRecommended(
      @Path("idStr") String idStr,
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 关注页·最近更新的用户
   */
  @GET("/v4.0.1/index/focus/recent-update-member")
  Object listRecentUpdateMembers(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<AttentionCoolBean>> continuation);

  /**
   * 关注页数据
   */
  @POST("/v4.0.1/index/focus/data")
  Object fetchFocusData(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 精选页数据
   */
  @POST("/v4.0.1/index/choice/data")
  Object fetchChoiceData(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 搜索配置
   */
  @GET("/v4.0.1/search/common")
  Object fetchSearchConfig(
      @Query("app") String appCode,
      Continuation<? super WrapResponse<SearchConfigBean>> continuation);

  /**
   * 清除最近搜索词
   */
  @GET("/v4.0.1/search/clean-recent-words")
  Object cleanRecentWords(
      @Query("app") String appCode,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 搜索·内容
   */
  @POST("/v4.0.1/search/content")
  Object searchContent(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 搜索·图片
   */
  @POST("/v4.0.1/search/image")
  Object searchImage(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<ImageBean>> continuation);


  /**
   * 上传搜索图片
   */
  @POST("/v4.0.1/upload/image/search-image")
  @Multipart
  Call<WrapResponse<UploadResponseEntity>> searchImageFile(
      @Part MultipartBody.Part file);

  /**
   * 搜索·设计师
   */
  @POST("/v4.0.1/search/designer")
  Object searchDesigners(
      @Body RequestBody requestBody,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation);

  /**
   * 获取首页配置
   */
  @GET("/v4.0.1/index/common")
  Object fetchHomeConfig(
      @Query("app") String appCode,
      Continuation<? super WrapResponse<HomeConfigBean>> continuation);

  /**
   * 添加收藏
   */
  @POST("/v4.0.1/my/collection/add")
  Object addMyCollection(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 取消收藏
   */
  @POST("/v4.0.1/my/collection/remove")
  Object removeMyCollection(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * Posts a view action for one of the caller's own works and decodes a ShareActionResultEntity.
   * That is the same result type as topMyContent and deleteMyContent, so one handler can read all
   * three responses. The body layout is left entirely to the caller.
   */
  @POST("/v4.0.1/my/content/view")
  Object viewMyContent(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<ShareActionResultEntity>> continuation);

  /**
   * Deletes one of the caller's own works. It shares the my/content route prefix and the
   * ShareActionResultEntity result with viewMyContent and topMyContent, and differs from them only
   * in its final path segment.
   */
  @POST("/v4.0.1/my/content/del")
  Object deleteMyContent(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<ShareActionResultEntity>> continuation);

  /**
   * 保存代表作
   */
  @POST("/v4.0.1/u/save-magnum-opus")
  Object saveMagnumOpus(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * Counterpart of saveMagnumOpus above, with the same caller-built body style. The data payload
   * is left untyped as Object, so a caller that needs more than the wrapper must inspect it
   * itself.
   */
  @POST("/v4.0.1/u/delete-magnum-opus")
  Object deleteMagnumOpus(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 获取代表作
   */
  @GET("/v4.0.1/u/{idStr}/list-magnum-opus")
  Object listMagnumOpus(
      @Path("idStr") String idStr,
      @Query("p") int page,
      @Query("ps") int size,
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * 提交反馈
   */
  @POST("/v4.0.1/feedback/tip-of-new")
  Object submitTipOfNew(
      @Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 浏览历史
   */
  @GET("/v4.0.1/browse/history")
  Object listBrowseHistory(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  // 消息
  @GET("/v4.0.1/messages/index")
  Call<WrapResponse<BulletinMsgBean>> fetchMessageIndex();

  /**
   * Fetches badge counts for interaction messages as a single MessageBadgeEntity rather than a
   * list. The type argument is passed through unchanged as the type query, and nothing here
   * restricts its range.
   */
  @GET("/v4.0.1/messages/interact/interact-tips")
  Object fetchInteractTips(
      @Query("type") int type,
      Continuation<? super WrapResponse<MessageBadgeEntity>> continuation);

  /**
   * The message lists from here through listSystemNotifications share one pattern: a GET with p
   * for the page, ps for the page size, no app code, and a WrapListResponse of a bean specific to
   * that list. This one lists likes the user received.
   */
  @GET("/v4.0.1/messages/interact/liked")
  Object listLikedMessages(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<LikeBean>> continuation);

  /**
   * Collection notifications, paged the same way as the liked list. They decode into CollectBean
   * from the message package, not the collection entities used by the collection endpoints
   * elsewhere in this interface.
   */
  @GET("/v4.0.1/messages/interact/collected")
  Object listCollectedMessages(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<CollectBean>> continuation);

  /**
   * The payload type is written fully qualified because the simple name CommentBean is already
   * imported from the comment UI package for the comment endpoints. Importing the message-package
   * CommentBean as well would clash, so this reference must stay qualified to keep the two types
   * apart.
   */
  @GET("/v4.0.1/messages/interact/reviewed")
  Object listReviewedMessages(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<com.milera.community.ui.message.bean.CommentBean>> continuation);

  /**
   * New-follower messages decode into FansBean, not the CoolFriendBean that listFans and
   * listFollowing return. Callers therefore cannot share item handling between the two follower
   * lists.
   */
  @GET("/v4.0.1/messages/follower-list")
  Object listFollowerMessages(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<FansBean>> continuation);

  /**
   * Bulletin messages. They share NotificationBean with listSystemNotifications, so one decoder
   * serves both lists and only the route tells them apart.
   */
  @GET("/v4.0.1/messages/bulletin")
  Object listBulletinMessages(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<NotificationBean>> continuation);

  /**
   * System notifications. Page and size map to p and ps exactly as in the other message lists, and
   * like them the request carries no app code.
   */
  @GET("/v4.0.1/messages/system-notify")
  Object listSystemNotifications(
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<NotificationBean>> continuation);

  /**
   * 获取消息设置
   */
  @GET("v4.0.1/messages/settings")
  Object fetchMessageSettings(
      Continuation<? super WrapResponse<MsgManagerBean>> continuation);
  /**
   * 更新消息设置
   */
  @POST("v4.0.1/messages/settings")
  Object updateMessageSettings(@Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 批量收藏
   */
  @POST("/v4.0.1/my/collection/collect-batch")
  Object collectBatch(@Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 获取收藏夹列表及收藏状态
   */

  @GET("/v4.0.1/my/collections/all-and-status")
  Object fetchCollectionsStatus(
      @Query("obj_id") String objId,
      @Query("obj_type") int objType,
      @Query("type") int type,
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapResponse<ArrayList<CollectionListEntity>>> continuation);

  /**
   * 获取收藏夹详情
   */
  @GET("/v4.0.1/collection/{idStr}")
  Object fetchCollectionDetails(
      @Path("idStr") String idStr,
      @Query("topInfo") int topInfo,
      @Query("type") int type,
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapResponse<CollectionDetailsEntity>> continuation);

  /**
   * 更新收藏夹
   */
  @POST("/v4.0.1/my/collection/update")
  Object updateMyCollection(@Body RequestBody requestBody,
      Continuation<? super WrapResponse<TopInfo>> continuation);

  /**
   * 获取作品推荐人
   * @param objId 作品id
   * @param type 作品类型
   */
  @GET("v4.0.1/recommend/content/recommender")
  Object listRecommenders(
      @Query("app") String appCode,
      @Query("obj_id") String objId,
      @Query("obj_type") int type,
      Continuation<? super WrapListResponse<CoolFriendBean>> continuation);

  /**
   * 获取内容时间戳
   */
  @GET("/v4.0.1/content/timestamp")
  Object fetchTimestamp(
      @Query("app") String appCode,
      Continuation<? super WrapResponse<Long>> continuation);


  /**
   *  生成访问密码
   *  obj_id	作品id
   */
  @POST("/v4.0.1/content/view-password/generate")
  Object generateViewPassword(@Body RequestBody requestBody,
      Continuation<? super WrapResponse<ViewPasswordEntity>> continuation);

  /**
   * 保存访问密码
   * obj_id	作品id
   * password	访问密码
   */
  @POST("/v4.0.1/content/view-password/save")
  Object saveViewPassword(@Body RequestBody requestBody,
      Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 搜索联想词与设计师
   * word	搜索的词
   */
  @GET("/v4.0.1/search/matched-words-designers")
  Object fetchMatchedWordsDesigners(
      @Query("word") String keyword,
      @Query("app") String appCode,
      Continuation<? super WrapResponse<SearchAssociateWordBean>> continuation);

  /**
   * 检测是否屏蔽
   *
   */
  @GET("/v4.0.1/block/is-block")
  Object isBlocked(@Query("block_id") long userId,
      Continuation<? super WrapResponse<Object>> continuation) ;

  /**
   * Searches folders with a caller-built body and decodes the hits as CardCommonBean cards. That
   * is the same card type searchContent and the feed endpoints return.
   */
  @POST("/v4.0.1/search/folder")
  Object searchFolder(
      @Body RequestBody requestBody,
              Continuation<? super WrapListResponse<CardCommonBean>> continuation);

  /**
   * Takes no parameters and decodes a map of maps of strings, so callers look up an outer key and
   * then an inner key. The path has no leading slash, so it appends to the base URL path rather
   * than the host root.
   */
  @GET("v4.0.1/common/scheme")
  Object fetchScheme(Continuation<? super WrapResponse<HashMap<String, HashMap<String, String>>>> continuation);

  /**
   * 获取聊天素材列表
   */
  @GET("/v4.0.1/material/im-list-page")
  Object listChatMaterials(
      @Query("p") int page,
      @Query("ps") int size,
      @Query("status_id") int statusId,
      Continuation<? super WrapListResponse<ChatMaterialEntity>> continuation);

  /**
   * 获取默认作品类型
   */
  @GET("/v4.0.1/u/{idStr}/default_product_type")
  Object fetchDefaultProductType(
      @Path("idStr") String idStr,
      @Query("cate") int cate,
      @Query("object_type") int objectType,
      @Query("status_id") int statusId,
      Continuation<? super WrapResponse<Integer>> continuation);

  /**
   * Paged ranking history. Unlike most endpoints here, it sends the object type as a String under
   * the camel-case query objectType rather than an int obj_type. It also passes the id as a query
   * string instead of a path segment.
   */
  @GET("/v4.0.1/ranking/history")
  Object listRankingHistory(
      @Query("objectType") String objectType,
      @Query("id") String id,
      @Query("p") int page,
      @Query("ps") int size,
      Continuation<? super WrapListResponse<RankingBoardListBean>> continuation);

  /**
   * 保存需求
   */
  @POST("/v4.0.1/goods-demand/save")
  Object saveDemand(
      @Body RequestBody body,
      Continuation<? super WrapResponse<String>> continuation);

  /**
   * 获取分类
   */
  @GET("/v4.0.1/dic/category")
  Object listCategories(
      @Query("app") String appCode,
      Continuation<? super WrapListResponse<CityEntity>> continuation);

  /**
   * 获取问题分类
   */
  @GET("/v4.0.1/feedback/list-type")
  Object listFeedbackTypes(Continuation<? super WrapListResponse<ReportBean>> continuation);

  /**
   * Professions decode into CityEntity, the same entity listCities and listCategories use, so all
   * three lists share one item type.
   */
  @GET("/v4.0.1/dic/profession/list")
  Object listProfessions(Continuation<? super WrapListResponse<CityEntity>> continuation);

  /**
   * City dictionary with no query parameters. Like listProfessions, it sends no p or ps, so
   * whatever the server returns arrives in one WrapListResponse.
   */
  @GET("/v4.0.1/dic/city")
  Object listCities(Continuation<? super WrapListResponse<CityEntity>> continuation);

  /**
   * 注册用户信息
   *
   */
  @POST("/v4.0.1/register")
  Object register(
          @Body RequestBody body,
          Continuation<? super WrapResponse<Object>> continuation);

  /**
   * Posts a caller-built body and expects the data field as a plain String. How that string is
   * read is left to the caller.
   */
  @POST("/v4.0.1/get-passport-data")
  Object fetchPassportData(
          @Body RequestBody body,
          Continuation<? super WrapResponse<String>> continuation);

  /**
   * 获取我关注的分类
   */
  @GET("/v4.0.1/category/all-focus")
  Object listAllFocusCategories(
          Continuation<? super WrapListResponse<DiscoveryTypeBean>> continuation);

  /**
   * 清除未读消息
   */
  @GET("/v4.0.1/messages/clear-tips")
  Call<WrapResponse<Object>> clearTips();

  /**
   * 关注分类
   */
  @POST("/v4.0.1/category/focus")
  Call<WrapResponse<Object>> focusCategoryCall(@Body RequestBody body);

  /**
   * 关注分类
   */
  @POST("/v4.0.1/category/focus")
  Object focusCategory(
          @Body RequestBody body,
          Continuation<? super WrapResponse<Integer>> continuation);

  /**
   * 更新关注分类
   */
  @POST("/v4.0.1/category/update-focus")
  Object updateFocusCategory(
          @Body RequestBody body,
          Continuation<? super WrapResponse<Object>> continuation);

  /**
   * 取消关注分类
   */
  @POST("/v4.0.1/category/unfocus")
  Object unfocusCategory(@Body RequestBody body,
                         Continuation<? super WrapResponse<Integer>> continuation);

  /**
   * 屏蔽
   */
  @GET("v4.0.1/block/save-block")
  Object saveBlock(@QueryMap Map<String, String> map,
                   Continuation<? super WrapResponse<Object>> continuation);
  /**
   * 回复评论
   */
  @POST("v4.0.1/comment/reply-comment")
  Object replyComment(
          @Body RequestBody body,
          Continuation<? super WrapResponse<ReplyBean>> continuation);

  /**
   * 置底评论
   */
  @POST("/v4.0.1/comment/set-bottom-comment")
  Object setBottomComment(
      @Body RequestBody body,
      Continuation<? super WrapResponse<CommentBean>> continuation);

  /**
   * 回复留言
   */
  @POST("/v4.0.1/gbook/reply-gbook")
  Object replyGuestbook(
          @Body RequestBody body,
          Continuation<? super WrapResponse<ReplyBean>> continuation);

  /**
   * Posts audio in a caller-built RequestBody to the asr route and decodes the result as a String
   * inside a WrapResponse. The media type and encoding of the audio are whatever the caller sets
   * on the body.
   */
  @POST("/v4.0.1/audio/asr")
  Object recognizeAudio(
          @Body RequestBody body,
          Continuation<? super WrapResponse<String>> continuation);

  /**
   * 检测是否有更新
   */
  @GET("/v4.0.1/upgrade")
  Call<WrapResponse<UpdateBean>> checkUpgrade(
          @Query("curVersion") String currentVersion,
          @Query("deviceId") String deviceId,
          @Query("mobileType") String Type);

  /**
   * 识别需求信息
   */
  @POST("/v4.0.1/goods-demand/identify")
  Object identifyDemandContent(
          @Body RequestBody body,
          Continuation<? super WrapResponse<ParseDemandContentBean>> continuation);

  /**
   * 获取需求信息
   */
  @POST("/v4.0.1/goods-demand/detail")
  Object fetchDemandDetail(
      @Body RequestBody body,
      Continuation<? super WrapResponse<ZallaDorDetailsBean>> continuation);

  /**
   * 获取最近一条需求提交信息
   */
  @POST("/v4.0.1/goods-demand/last-one")
  Object fetchLastDemand(
      Continuation<? super WrapResponse<ZallaDorSubmitBean>> continuation);

  /**
   * 获取活动列表
   */
  @GET("event/app/r1/activitylist")
  Call<WrapListResponse<CompetitionBean>> listActivities(
          @Query("p") int page,
          @Query("ps") int size
  );

  /**
   * 获取赛事列表
   */
  @GET("event/app/r1/eventlist")
  Call<WrapListResponse<CompetitionBean>> listEvents(
          @Query("p") int page,
          @Query("ps") int size
  );

  /**
   * 获取专属赛事
   */
  @GET("/event/app/r1/speciallist")
  Call<WrapListResponse<CompetitionBean>> listSpecialEvents(
          @Query("p") int page,
          @Query("ps") int size
  );

  /**
   * 删除作品车
   */
  @POST("/v4.0.1/goods-rail/delete")
  Call<WrapResponse<Object>> deleteGoodsRail(
          @Body RequestBody body);

  /**
   * 保存作品车
   */
  @POST("/v4.0.1/goods-rail/save")
  Call<WrapResponse<Object>> saveGoodsRail(
          @Body RequestBody body);

  /**
   * Lists goods-rail orders through a POST body rather than p and ps queries, so any paging values
   * must travel inside the body. Like the save and delete goods-rail methods above, it returns a
   * Call and does not suspend, so the caller must execute or enqueue it.
   */
  @POST("/v4.0.1/goods-rail/rail-order-list")
  Call<WrapListResponse<OrderBean>> listRailOrders(
          @Body RequestBody body);
}
