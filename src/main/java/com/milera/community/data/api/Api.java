package com.milera.community.data.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetArticleDetail;
import com.milera.community.data.api.entity.net.NetComment;
import com.milera.community.data.api.entity.net.NetCourseItem;
import com.milera.community.data.api.entity.net.NetLifeItem;
import com.milera.community.data.api.entity.net.NetMultiTypeObjectWrapper;
import com.milera.community.data.api.entity.net.NetObjectItem;
import com.milera.community.data.api.entity.net.NetPage;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetResponse3;
import com.milera.community.data.api.entity.net.NetUser;
import com.milera.community.data.api.entity.net.NetUserMessage;
import com.milera.community.data.api.entity.net.NetModifyWork;
import com.milera.community.data.api.entity.netold.NetLifeMessage;
import com.milera.community.data.api.entity.netold.NetUserDesigner;
import com.milera.community.data.api.entity.trusted.TrustedAdOpenScreen;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedCommentLife;
import com.milera.community.data.api.entity.trusted.TrustedCopyrightCategory;
import com.milera.community.data.api.entity.trusted.TrustedCourseItem;
import com.milera.community.data.api.entity.trusted.TrustedDevice;
import com.milera.community.data.api.entity.trusted.TrustedFeedbackLabel;
import com.milera.community.data.api.entity.trusted.TrustedImage;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedObjectCategory;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedPushSetting;
import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSchool;
import com.milera.community.data.api.entity.trusted.TrustedTeam;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedWebPagePreview;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.lang.Converter;
import com.milera.community.module.ext.GuessUlikeEventUploader;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.ResponseBody;

/**
 * The main community API of the older generation: wraps ApiInterface. Every call sends the base
 * params and the session headers; the answer's code goes through ForceLogoutInterceptor (message
 * rewritten, a forced logout checked on the UI thread), then the Net entities are converted to
 * their Trusted form, for lists often straight into the rows (SelfViewHolderData) the screens show.
 * Page numbers are 0-based for callers and sent 1-based as "p", with the page size as "ps".
 */
public class Api extends BaseApi {

    private static final int PAGE_SIZE = 20;

    private final ApiInterface mApiInterface;

    /*package*/ Api(ApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    // ------------------------------------------------------------------------------------------
    // plumbing

    private <N> void checkCode(final int code, boolean forceLogout) {
        if (!forceLogout) {
            return;
        }
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                ForceLogoutInterceptor.forceLogoutForApiCode(code);
            }
        });
    }

    private <N, T> Single<TrustedResponse<T>> call(Single<NetResponse<N>> single, final Converter<N, T> converter) {
        return call(single, converter, true);
    }

    private <N, T> Single<TrustedResponse<T>> call(Single<NetResponse<N>> single, final Converter<N, T> converter, final boolean forceLogout) {
        return single
                .doOnSuccess(response -> {
                    final int code = response.code;
                    response.msg = ForceLogoutInterceptor.transformErrorMsg(code, response.msg);
                    checkCode(code, forceLogout);
                })
                .map(response -> response.toTrustedResponse(converter));
    }

    private <N, T> Single<TrustedResponse<T>> callOld(Single<com.milera.community.data.api.entity.netold.NetResponse<N>> single, final Converter<N, T> converter) {
        return single
                .doOnSuccess(response -> {
                    final int code = response.statusCode;
                    response.statusDesc = ForceLogoutInterceptor.transformErrorMsg(code, response.statusDesc);
                    checkCode(code, true);
                })
                .map(response -> response.toTrustedResponse(converter));
    }

    /** For answers without payload: a success carries EMPTY_OBJECT. */
    private Single<TrustedResponse<Object>> callVoid(Single<NetResponse<Void>> single) {
        return call(single, ignore -> BaseApi.EMPTY_OBJECT);
    }

    private Single<TrustedResponse<Object>> callOldVoid(Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> single) {
        return callOld(single, ignore -> BaseApi.EMPTY_OBJECT);
    }

    private <N, T> Converter<NetPage<N>, TrustedPage<T>> page(final Converter<N, T> converter) {
        return netPage -> netPage == null ? null : netPage.toTrustedPage(converter);
    }

    private <N, T> Converter<List<N>, List<T>> list(final Converter<N, T> converter) {
        return netList -> {
            List<T> result = new ArrayList<>();
            if (netList != null) {
                for (N n : netList) {
                    T t = converter.convert(n);
                    if (t != null) {
                        result.add(t);
                    }
                }
            }
            return result;
        };
    }

    private Map<String, String> pageParams(int pageNo) {
        Map<String, String> params = createBaseParams();
        params.put("p", String.valueOf(pageNo + 1));
        params.put("ps", String.valueOf(PAGE_SIZE));
        return params;
    }

    private static String join(Object[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Object id : ids) {
            if (id == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.length() > 0 ? builder.toString() : null;
    }

    private static String join(List<?> ids) {
        return ids == null ? null : join(ids.toArray());
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /** Works (objectType 3 and others) and articles (8) as the list rows of the feeds. */
    static SelfViewHolderData objectItemRow(TrustedObjectItem item) {
        return new SelfViewHolderData(item.objectType == 8 ? SelfViewHolderData.HOLDER_TYPE_OBJECT_ITEM_X_ARTICLE : SelfViewHolderData.HOLDER_TYPE_OBJECT_ITEM_X_WORK, item);
    }

    private static Converter<NetObjectItem, SelfViewHolderData> objectItemRows(final boolean clearFireSize) {
        return netObjectItem -> {
            TrustedObjectItem item = netObjectItem.toTrustedObjectItem();
            if (clearFireSize) {
                item.fireSize = 0;
            }
            return objectItemRow(item);
        };
    }

    private static Converter<NetUser, SelfViewHolderData> userRows(final int holderType) {
        return netUser -> new SelfViewHolderData(holderType, netUser.toTrustedUser());
    }

    // ------------------------------------------------------------------------------------------
    // session: profile and settings

    public Single<TrustedResponse<TrustedUser>> getUserMyProfile() {
        return call(mApiInterface.getUserMyProfile(createBaseParams(), createBaseHeaders()), netUserProfile -> netUserProfile.toTrustedUser());
    }

    /**
     * With the token of a session that is being signed in (not stored yet): the member it answers
     * is that session's, so the user carries the token that the sign-in stores with it.
     */
    public Single<TrustedResponse<TrustedUser>> getUserMyProfile(String appToken) {
        return getUserMyProfile(appToken, true);
    }

    public Single<TrustedResponse<TrustedUser>> getUserMyProfile(final String appToken, boolean forceLogout) {
        return call(mApiInterface.getUserMyProfile(createBaseParams(), createBaseHeaders(appToken)), netUserProfile -> {
            TrustedUser user = netUserProfile.toTrustedUser();
            if (!TextUtils.isEmpty(appToken)) {
                user.appToken = appToken;
            }
            return user;
        }, forceLogout);
    }

    public Single<TrustedResponse<TrustedUser>> getUserOtherBaseProfile(int userId) {
        return call(mApiInterface.getUserOtherBaseProfile(userId, createBaseParams(), createBaseHeaders()), netUserProfile -> netUserProfile.toTrustedUser());
    }

    public Single<TrustedResponse<TrustedUser>> getUserOtherMoreProfile(int userId) {
        return call(mApiInterface.getUserOtherMoreProfile(userId, createBaseParams(), createBaseHeaders()), netUserProfile -> netUserProfile.toTrustedUser());
    }

    public Single<TrustedResponse<Integer>> getUserIdByUserDomain(String userDomain) {
        Map<String, String> params = createBaseParams();
        params.put("domain", userDomain);
        return call(mApiInterface.getUserIdByUserDomain(params, createBaseHeaders()), netUserDomain -> netUserDomain.mid);
    }

    public Single<TrustedResponse<Boolean>> isBindPhone(String appToken) {
        return call(mApiInterface.isBindPhone(createBaseParams(), createBaseHeaders(appToken)), bound -> bound);
    }

    /** The old logout call answers a JSON(P) envelope, read here as a NetResponse. */
    @SuppressWarnings("unchecked")
    public Single<com.milera.community.data.api.entity.netold.NetResponse<Void>> signOut() {
        return mApiInterface.signOut(createBaseParams(), createBaseHeaders())
                .map((ResponseBody body) -> {
                    com.milera.community.data.api.entity.netold.NetResponse<Void> response = new Gson().fromJson(
                            com.milera.androidxx.util.RegexUtil.jsonp2json(body.string()), com.milera.community.data.api.entity.netold.NetResponse.class);
                    return response != null ? response : new com.milera.community.data.api.entity.netold.NetResponse<Void>();
                });
    }

    /**
     * Completes the profile of a new account (sex, profession, city, optional avatar) with the
     * token the sign-up returned.
     */
    public Single<TrustedResponse<Object>> sessionRegister(int sex, int professionId, int cityId, String appToken) {
        return sessionRegister(sex, professionId, cityId, appToken, null, null);
    }

    public Single<TrustedResponse<Object>> sessionRegister(int sex, int professionId, int cityId, String appToken, String facePath, String faceName) {
        Map<String, String> params = createBaseParams();
        params.put("sex", String.valueOf(sex));
        params.put("profession", String.valueOf(professionId));
        params.put("city", String.valueOf(cityId));
        putIfNotEmpty(params, "facePath", facePath);
        putIfNotEmpty(params, "faceName", faceName);
        return callVoid(mApiInterface.sessionRegister(params, createBaseHeaders(appToken)));
    }

    public Single<TrustedResponse<Object>> sessionUpdateAvatar(String path, String name, String appToken) {
        Map<String, String> params = createBaseParams();
        params.put("path", path);
        params.put("name", name);
        return callVoid(mApiInterface.sessionUpdateAvatar(params, createBaseHeaders(appToken)));
    }

    private Map<String, Object> basicBody(String key, Object value) {
        Map<String, Object> body = createBaseJsonParams();
        body.put(key, value);
        return body;
    }

    public Single<TrustedResponse<Object>> sessionUpdateSex(int sex) {
        return callVoid(mApiInterface.sessionUpdateSex(basicBody("sex", sex), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateProfession(int professionId) {
        return callVoid(mApiInterface.sessionUpdateProfession(basicBody("profession", professionId), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateSignature(String signature) {
        return callVoid(mApiInterface.sessionUpdateSignature(basicBody("signature", signature), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateDescription(String description) {
        return callVoid(mApiInterface.sessionUpdateDescription(basicBody("description", description), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateAddr(String addr) {
        return callVoid(mApiInterface.sessionUpdateAddr(basicBody("address", addr), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateCity(int cityId, int provinceId) {
        Map<String, Object> body = basicBody("city", cityId);
        body.put("province", provinceId);
        return callVoid(mApiInterface.sessionUpdateCity(body, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateHomeCity(int cityId, int provinceId) {
        Map<String, Object> body = basicBody("homeCity", cityId);
        body.put("homeProvince", provinceId);
        return callVoid(mApiInterface.sessionUpdateHomeCity(body, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateIndustry(List<Integer> tagIds) {
        return callVoid(mApiInterface.sessionUpdateIndustry(basicBody("industry", tagIds == null ? new ArrayList<Integer>() : tagIds), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateHomePicture(List<TrustedImage> images) {
        List<Map<String, Object>> body = new ArrayList<>();
        if (images != null) {
            for (TrustedImage image : images) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", image.serverId);
                item.put("path", image.serverPath);
                item.put("name", image.serverName);
                item.put("url", image.url);
                body.add(item);
            }
        }
        return callVoid(mApiInterface.sessionUpdateHomePicture(body, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateLink(String linkKey, String linkValue) {
        Map<String, String> params = createBaseParams();
        params.put("key", linkKey);
        params.put("value", linkValue == null ? "" : linkValue);
        return callVoid(mApiInterface.sessionUpdateLink(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateQQ(String qq, boolean onlyMine) {
        Map<String, String> params = createBaseParams();
        params.put("qq", qq == null ? "" : qq);
        params.put("onlyMine", onlyMine ? "1" : "0");
        return callVoid(mApiInterface.sessionUpdateQQ(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateWeixin(String weixin, boolean onlyMine) {
        Map<String, String> params = createBaseParams();
        params.put("wechat", weixin == null ? "" : weixin);
        params.put("onlyMine", onlyMine ? "1" : "0");
        return callVoid(mApiInterface.sessionUpdateWeixin(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionUpdateSchool(int schoolId) {
        return callVoid(mApiInterface.sessionUpdateSchool(basicBody("school", schoolId), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionAddTag(String tag) {
        Map<String, String> params = createBaseParams();
        params.put("tag", tag);
        return callVoid(mApiInterface.sessionAddTag(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionDeleteTag(String tag) {
        Map<String, String> params = createBaseParams();
        params.put("tag", tag);
        return callVoid(mApiInterface.sessionDeleteTag(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionAddDevice(long deviceId) {
        Map<String, String> params = createBaseParams();
        params.put("deviceId", String.valueOf(deviceId));
        return callVoid(mApiInterface.sessionAddDevice(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> sessionDeleteDevice(long deviceId) {
        Map<String, String> params = createBaseParams();
        params.put("deviceId", String.valueOf(deviceId));
        return callVoid(mApiInterface.sessionDeleteDevice(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<List<TrustedSchool>>> getSearchSchools(String word) {
        Map<String, String> params = createBaseParams();
        params.put("word", word == null ? "" : word);
        return call(mApiInterface.getSearchSchools(params, createBaseHeaders()), list(netSchool -> netSchool.toTrustedSchool()));
    }

    public Single<TrustedResponse<List<TrustedDevice>>> getSearchDevices(String word) {
        Map<String, String> params = createBaseParams();
        params.put("word", word == null ? "" : word);
        return call(mApiInterface.getSearchDevices(params, createBaseHeaders()), list(netDevice -> netDevice.toTrustedDevice()));
    }

    public Single<TrustedResponse<String>> getMyQrcodeUrl() {
        return call(mApiInterface.getMyQrcodeUrl(createBaseParams(), createBaseHeaders()), url -> url);
    }

    public Single<TrustedResponse<TrustedPushSetting>> getPushSettings() {
        return callOld(mApiInterface.getPushSettings(createBaseParams(), createBaseHeaders()), netPushSetting -> netPushSetting.toTrustedPushSetting());
    }

    private Map<String, String> switchParams(boolean on) {
        Map<String, String> params = createBaseParams();
        params.put("switch", on ? "1" : "0");
        return params;
    }

    public Single<TrustedResponse<Object>> setPushSettingComment(boolean on) {
        return callOldVoid(mApiInterface.setPushSettingComment(switchParams(on), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> setPushSettingLiked(boolean on) {
        return callOldVoid(mApiInterface.setPushSettingLiked(switchParams(on), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> setPushSettingOther(boolean on) {
        return callOldVoid(mApiInterface.setPushSettingOther(switchParams(on), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> setPushSettingUserMessage(boolean on) {
        return callOldVoid(mApiInterface.setPushSettingUserMessage(switchParams(on), createBaseHeaders()));
    }

    // ------------------------------------------------------------------------------------------
    // dictionaries

    public Single<TrustedResponse<List<TrustedObjectCategory>>> getArticleCategories() {
        return call(mApiInterface.getArticleCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedObjectCategory()));
    }

    public Single<TrustedResponse<List<TrustedObjectCategory>>> getIndustryCategories() {
        return call(mApiInterface.getIndustryCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedObjectCategory()));
    }

    public Single<TrustedResponse<List<TrustedObjectCategory>>> getObjectCategories() {
        return call(mApiInterface.getObjectCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedObjectCategory()));
    }

    public Single<TrustedResponse<List<TrustedObjectCategory>>> getObjectCategories2() {
        return call(mApiInterface.getObjectCategories2(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedObjectCategory()));
    }

    public Single<TrustedResponse<List<TrustedProfessionCategory>>> getProfessionCategories() {
        return call(mApiInterface.getProfessionCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedProfessionCategory()));
    }

    public Single<TrustedResponse<List<TrustedCityCategory>>> getCityCategories() {
        return call(mApiInterface.getCityCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedCityCategory()));
    }

    /** The copyright kinds come as a map of id to name, kept in id order. */
    public Single<TrustedResponse<List<TrustedCopyrightCategory>>> getCopyrightCategories() {
        return call(mApiInterface.getCopyrightCategories(createBaseParams(), createBaseHeaders()), map -> {
            List<TrustedCopyrightCategory> result = new ArrayList<>();
            if (map != null) {
                List<Integer> ids = new ArrayList<>(map.keySet());
                java.util.Collections.sort(ids);
                for (Integer id : ids) {
                    TrustedCopyrightCategory category = new TrustedCopyrightCategory();
                    category.id = id;
                    category.name = map.get(id);
                    result.add(category);
                }
            }
            return result;
        });
    }

    public Single<TrustedResponse<List<TrustedTopCategory>>> getTopCategories() {
        return call(mApiInterface.getTopCategories(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedTopCategory()));
    }

    public Single<TrustedResponse<List<TrustedRecommendType>>> getRecommendTypes() {
        return call(mApiInterface.getRecommendTypes(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedRecommendType()));
    }

    public Single<TrustedResponse<List<TrustedReportType>>> getReportTypeList() {
        return call(mApiInterface.getReportTypeList(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedReportType()));
    }

    public Single<TrustedResponse<List<TrustedFeedbackLabel>>> getFeedbackLabels() {
        return call(mApiInterface.getFeedbackLabels(createBaseParams(), createBaseHeaders()), list(c -> c.toTrustedFeedbackLabel()));
    }

    public Single<TrustedResponse<List<String>>> getHotWords() {
        return call(mApiInterface.getHotWords(createBaseParams(), createBaseHeaders()), netHotWords -> netHotWords.hws != null ? netHotWords.hws : new ArrayList<String>());
    }

    public Single<TrustedResponse<TrustedAdOpenScreen>> getAdOpenScreen() {
        return call(mApiInterface.getAdOpenScreen(createBaseParams(), createBaseHeaders()), ad -> ad.toTrustedAdOpenScreen(), false);
    }

    public Single<TrustedResponse<List<TrustedWebPagePreview>>> getMoreWebLinks() {
        return callOld(mApiInterface.getMoreWebLinks(createBaseParams(), createBaseHeaders()), list(link -> link.toTrustedWebPagePreview()));
    }

    // ------------------------------------------------------------------------------------------
    // feeds: home, discover, study

    /**
     * The works/articles feed filtered by the top and sub categories; lastId is the last id
     * shown (home recommend pages continue after it).
     */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getDiscoverList(int pageNo, Object[] topCategoryIds, Object[] subCategoryIds, boolean isHomeRecommend, int lastId, boolean clearFireSize) {
        Map<String, String> params = pageParams(pageNo);
        putIfNotEmpty(params, "topCate", join(topCategoryIds));
        putIfNotEmpty(params, "subCate", join(subCategoryIds));
        params.put("recommend", isHomeRecommend ? "1" : "0");
        if (lastId > 0) {
            params.put("lastId", String.valueOf(lastId));
        }
        return call(mApiInterface.getDiscoverList(params, createBaseHeaders()), page(objectItemRows(clearFireSize)));
    }

    /** The editors' picks shown above the home recommend list (first page only). */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getHomeRecommendPreview(int pageNo, Object[] topCategoryIds, Object[] subCategoryIds) {
        Map<String, String> params = pageParams(pageNo);
        putIfNotEmpty(params, "topCate", join(topCategoryIds));
        putIfNotEmpty(params, "subCate", join(subCategoryIds));
        params.put("recommend", "1");
        params.put("preview", "1");
        return call(mApiInterface.getDiscoverList(params, createBaseHeaders()),
                page(netObjectItem -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_OBJECT_ITEM_HOME_RECOMMEND_PREVIEW, netObjectItem.toTrustedObjectItem())));
    }

    private Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> discoverArticles(int type, int pageNo, Object[] topCategoryIds, Object[] subCategoryIds) {
        Map<String, String> params = pageParams(pageNo);
        params.put("objectType", "8");
        if (type > 0) {
            params.put("type", String.valueOf(type));
        }
        putIfNotEmpty(params, "topCate", join(topCategoryIds));
        putIfNotEmpty(params, "subCate", join(subCategoryIds));
        return call(mApiInterface.getDiscoverList(params, createBaseHeaders()), page(objectItemRows(false)));
    }

    /** The article list of the discover tabs (optionally one category). */
    public Observable<TrustedResponse<TrustedPage<SelfViewHolderData>>> getDiscoverArticleList(int pageNo, Object[] topCategoryIds, Object[] subCategoryIds) {
        return discoverArticles(-1, pageNo, topCategoryIds, subCategoryIds).toObservable();
    }

    /** The article list of one kind (2: the study tab's articles). */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getDiscoverArticleList(int type, int pageNo, Object[] topCategoryIds, Object[] subCategoryIds) {
        return discoverArticles(type, pageNo, topCategoryIds, subCategoryIds);
    }

    /**
     * The "guess you like" feed: the items after (lastId, type, day); each row carries its
     * exposure wrapper and the day it belongs to.
     */
    public Single<TrustedResponse<List<SelfViewHolderData>>> getGuessUlikeList(int lastId, int type, String day) {
        return getGuessUlikeList(lastId, type, day, PAGE_SIZE);
    }

    public Single<TrustedResponse<List<SelfViewHolderData>>> getGuessUlikeList(int lastId, int type, String day, int pageSize) {
        Map<String, String> params = createBaseParams();
        if (lastId > 0) {
            params.put("id", String.valueOf(lastId));
        }
        if (type > 0) {
            params.put("type", String.valueOf(type));
        }
        putIfNotEmpty(params, "day", day);
        params.put("ps", String.valueOf(pageSize));
        final long uniqueId = System.currentTimeMillis();
        return mApiInterface.getGuessUlikeList(params, createBaseHeaders())
                .doOnSuccess(response -> {
                    final int code = response.code;
                    response.msg = ForceLogoutInterceptor.transformErrorMsg(code, response.msg);
                    checkCode(code, true);
                })
                .map((NetResponse3<List<NetObjectItem>> response) -> response.toTrustedResponse(netObjectItems -> {
                    List<SelfViewHolderData> rows = new ArrayList<>();
                    if (netObjectItems != null) {
                        int position = 0;
                        for (NetObjectItem netObjectItem : netObjectItems) {
                            TrustedObjectItem item = netObjectItem.toTrustedObjectItem();
                            item._day = response.day;
                            SelfViewHolderData row = objectItemRow(item);
                            row.putExtraData(SelfViewHolderData.KEY_EXTRA_OBJECT_2,
                                    new GuessUlikeEventUploader.HolderGuessUlikeEventWrapper(position++, item.objectType, String.valueOf(item.objectId), uniqueId));
                            rows.add(row);
                        }
                    }
                    return rows;
                }));
    }

    public Single<TrustedResponse<TrustedPage<TrustedCourseItem>>> getCourseList(final int pageNo, int categoryId) {
        Map<String, String> params = pageParams(pageNo);
        if (categoryId > 0) {
            params.put("cate", String.valueOf(categoryId));
        }
        return call(mApiInterface.getCourseList(params, createBaseHeaders()), netPage5 -> netPage5.toTrustedPage(pageNo, PAGE_SIZE, (NetCourseItem c) -> c.toTrustedCourseItem()));
    }

    /** The courses shown as one group on top of the study tab. */
    public Single<TrustedResponse<List<TrustedCourseItem>>> getCourseListHeader(String label) {
        Map<String, String> params = pageParams(0);
        putIfNotEmpty(params, "label", label);
        return call(mApiInterface.getCourseList(params, createBaseHeaders()), netPage5 -> list((NetCourseItem c) -> c.toTrustedCourseItem()).convert(netPage5.courseList));
    }

    // ------------------------------------------------------------------------------------------
    // search

    private SelfViewHolderData withSearchEvent(SelfViewHolderData row, SearchEventUploader.SearchEvent searchEvent, int pageNo, int index, long responseId) {
        if (row != null && searchEvent != null) {
            row.putExtraData(SelfViewHolderData.KEY_EXTRA_OBJECT_1, new SearchEventUploader.HolderSearchEventWrapper(searchEvent, pageNo, index, 0, responseId));
        }
        return row;
    }

    private Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> searchContent(final int pageNo, String keyword, int objectType, int categoryId, int levelId, int sortId, final SearchEventUploader.SearchEvent searchEvent) {
        Map<String, String> params = pageParams(pageNo);
        params.put("word", keyword == null ? "" : keyword);
        params.put("objectType", String.valueOf(objectType));
        if (categoryId > 0) {
            params.put("cate", String.valueOf(categoryId));
        }
        if (levelId > 0) {
            params.put("level", String.valueOf(levelId));
        }
        if (sortId > 0) {
            params.put("sort", String.valueOf(sortId));
        }
        if (searchEvent != null) {
            params.put("requestId", searchEvent.requestId);
        }
        final long responseId = System.currentTimeMillis();
        return call(mApiInterface.getSearchContentList(params, createBaseHeaders()), (NetPage<NetMultiTypeObjectWrapper> netPage) -> {
            TrustedPage<SelfViewHolderData> result = netPage.toTrustedPage(wrapper -> wrapper.toTrustedMultiTypeObjectItemWrapper().toSelfViewHolderDataWithSearchStyle());
            List<SelfViewHolderData> rows = new ArrayList<>();
            for (SelfViewHolderData row : result.info) {
                if (row != null) {
                    rows.add(withSearchEvent(row, searchEvent, pageNo, rows.size(), responseId));
                }
            }
            result.info = rows;
            return result;
        });
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getSearchContentListOfWork(int pageNo, String keyword, SearchEventUploader.SearchEvent searchEvent) {
        return searchContent(pageNo, keyword, 3, -1, -1, -1, searchEvent);
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getSearchContentListOfWork(int pageNo, String keyword, int categoryId, int levelId, int sortId, SearchEventUploader.SearchEvent searchEvent) {
        return searchContent(pageNo, keyword, 3, categoryId, levelId, sortId, searchEvent);
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getSearchContentListOfArticle(int pageNo, String keyword, SearchEventUploader.SearchEvent searchEvent) {
        return searchContent(pageNo, keyword, 8, -1, -1, -1, searchEvent);
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getSearchContentListOfArticle(int pageNo, String keyword, int categoryId, int levelId, int sortId, SearchEventUploader.SearchEvent searchEvent) {
        return searchContent(pageNo, keyword, 8, categoryId, levelId, sortId, searchEvent);
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getSearchUserList(final int pageNo, String keyword, final SearchEventUploader.SearchEvent searchEvent) {
        Map<String, String> params = pageParams(pageNo);
        params.put("word", keyword == null ? "" : keyword);
        if (searchEvent != null) {
            params.put("requestId", searchEvent.requestId);
        }
        final long responseId = System.currentTimeMillis();
        return call(mApiInterface.getSearchUserList(params, createBaseHeaders()), (NetPage<NetUser> netPage) -> {
            TrustedPage<SelfViewHolderData> result = netPage.toTrustedPage(userRows(SelfViewHolderData.HOLDER_TYPE_USER_SEARCH_STYLE));
            for (int i = 0; i < result.info.size(); i++) {
                withSearchEvent(result.info.get(i), searchEvent, pageNo, i, responseId);
            }
            return result;
        });
    }

    // ------------------------------------------------------------------------------------------
    // users and teams

    /** The designers list, filtered by recommend kind, profession, city and sort. */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserList(int pageNo, int recommend, int recommendType, int professionId, int cityId, int sortId) {
        Map<String, String> params = pageParams(pageNo);
        params.put("recommend", String.valueOf(recommend));
        params.put("recommendType", String.valueOf(recommendType));
        params.put("profession", String.valueOf(professionId));
        params.put("city", String.valueOf(cityId));
        params.put("sort", String.valueOf(sortId));
        return call(mApiInterface.getUserList(params, createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getTeamList(int pageNo, int typeId, int categoryId, int cityId, int sortId) {
        Map<String, String> params = pageParams(pageNo);
        params.put("type", String.valueOf(typeId));
        params.put("cate", String.valueOf(categoryId));
        params.put("city", String.valueOf(cityId));
        params.put("sort", String.valueOf(sortId));
        return call(mApiInterface.getTeamList(params, createBaseHeaders()), page(t -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_TEAM_ITEM_PREVIEW, t.toTrustedTeamInfo())));
    }

    /** Designers near a position (strings as the location gave them; empty when unknown). */
    public Single<TrustedResponse<TrustedPage<TrustedUser>>> getNear(String latitude, String longitude, int pageNo) {
        Map<String, String> params = pageParams(pageNo);
        putIfNotEmpty(params, "lat", latitude);
        putIfNotEmpty(params, "lng", longitude);
        return callOld(mApiInterface.getNear(params, createBaseHeaders()),
                wrapper -> wrapper.toPage().toTrustedPage((NetUserDesigner designer) -> designer.toTrustedUser()));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserHomeList(int pageNo, int userId, int actionSort) {
        Map<String, String> params = pageParams(pageNo);
        params.put("sort", String.valueOf(actionSort));
        return call(mApiInterface.getUserHomeList(userId, params, createBaseHeaders()),
                page(n -> new SelfViewHolderData(n.toTrustedObjectItem().objectType == 8 ? SelfViewHolderData.HOLDER_TYPE_USER_OBJECT_ITEM_X_ARTICLE : SelfViewHolderData.HOLDER_TYPE_USER_OBJECT_ITEM_X_WORK, n.toTrustedObjectItem())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserRecommendList(int pageNo, int userId) {
        return call(mApiInterface.getUserRecommendList(userId, pageParams(pageNo), createBaseHeaders()), page(objectItemRows(false)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getLifeList(int pageNo, int userId) {
        return call(mApiInterface.getLifeList(userId, pageParams(pageNo), createBaseHeaders()),
                page(netLife -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_LIFE_ITEM2, netLife.toTrustedLife())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getJobList(int pageNo, int userId) {
        return call(mApiInterface.getJobList(userId, pageParams(pageNo), createBaseHeaders()),
                page(netJob -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_JOB_ITEM, netJob.toTrustedJob())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserFansList(int userId, int pageNo) {
        return call(mApiInterface.getUserFansList(userId, pageParams(pageNo), createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserFollowUserList(int userId, int pageNo) {
        return call(mApiInterface.getUserFollowUserList(userId, pageParams(pageNo), createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserFollowTeamList(int userId, int pageNo) {
        return call(mApiInterface.getUserFollowTeamList(userId, pageParams(pageNo), createBaseHeaders()),
                page(t -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_TEAM_ITEM_PREVIEW, t.toTrustedTeamInfo())));
    }

    public Single<TrustedResponse<TrustedTeamInfo>> getTeamProfile(int teamId) {
        return call(mApiInterface.getTeamProfile(teamId, createBaseParams(), createBaseHeaders()), p -> p.toTrustedTeamInfo());
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getTeamHomeList(int pageNo, int teamId, int actionSort) {
        Map<String, String> params = pageParams(pageNo);
        params.put("sort", String.valueOf(actionSort));
        return call(mApiInterface.getTeamHomeList(teamId, params, createBaseHeaders()), page(objectItemRows(false)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getTeamFansList(int pageNo, int teamId) {
        return call(mApiInterface.getTeamFansList(teamId, pageParams(pageNo), createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getTeamMemberList(int pageNo, int teamId) {
        return call(mApiInterface.getTeamMemberList(teamId, pageParams(pageNo), createBaseHeaders()),
                page(w -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW, w.toTrustedUser())));
    }

    public Single<TrustedResponse<List<TrustedTeam>>> getWorksTeam() {
        return call(mApiInterface.getWorksTeam(createBaseParams(), createBaseHeaders()), list(t -> t.toTrustedTeam()));
    }

    /** Follows a user; the answer is the new follow status. */
    public Single<TrustedResponse<Integer>> addFollowToUser(int userId) {
        return follow(true, userId, 1);
    }

    public Single<TrustedResponse<Integer>> removeFollowToUser(int userId) {
        return follow(false, userId, 1);
    }

    public Single<TrustedResponse<Integer>> addFollowToTeamInfo(int teamId) {
        return follow(true, teamId, 2);
    }

    public Single<TrustedResponse<Integer>> removeFollowToTeamInfo(int teamId) {
        return follow(false, teamId, 2);
    }

    private Single<TrustedResponse<Integer>> follow(boolean add, int targetId, int targetType) {
        Map<String, String> params = createBaseParams();
        params.put("targetId", String.valueOf(targetId));
        params.put("targetType", String.valueOf(targetType));
        Single<NetResponse<Integer>> single = add
                ? mApiInterface.addFollowTo(params, createBaseHeaders())
                : mApiInterface.removeFollowTo(params, createBaseHeaders());
        return call(single, status -> status == null ? 0 : status);
    }

    /** Whether I blocked the user: the server answers "true"/"false" (or 1/0). */
    public Single<TrustedResponse<Boolean>> queryBlock(int targetUserId) {
        Map<String, String> params = createBaseParams();
        params.put("targetUid", String.valueOf(targetUserId));
        return call(mApiInterface.queryBlock(params, createBaseHeaders()), status -> "true".equalsIgnoreCase(status) || "1".equals(status));
    }

    public Single<TrustedResponse<Object>> addBlock(int targetUserId) {
        Map<String, String> params = createBaseParams();
        params.put("targetUid", String.valueOf(targetUserId));
        return callVoid(mApiInterface.addBlock(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeBlock(int targetUserId) {
        Map<String, String> params = createBaseParams();
        params.put("targetUid", String.valueOf(targetUserId));
        return callVoid(mApiInterface.removeBlock(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<String>> getWXMiniProgramPath(int objectId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getWXMiniProgramPath(params, createBaseHeaders()), path -> path, false);
    }

    // ------------------------------------------------------------------------------------------
    // my lists

    /** The activity of the users and objects I follow (actionType filters the kind). */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyFollowObjects(int pageNo, int actionType) {
        Map<String, String> params = pageParams(pageNo);
        params.put("actionType", String.valueOf(actionType));
        return call(mApiInterface.getMyFollowObjects(params, createBaseHeaders()), page(objectItemRows(false)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getGuessLikedObjectList(int pageNo) {
        return call(mApiInterface.getGuessLikedObjectList(pageParams(pageNo), createBaseHeaders()), page(objectItemRows(false)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getGuessUlikeUserListHeader() {
        return call(mApiInterface.getGuessUlikeUserListHeader(pageParams(0), createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_LIST_HEADER_ITEM)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getGuessLikedUserList(int pageNo) {
        return call(mApiInterface.getGuessLikedUserList(pageParams(pageNo), createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_SESSION_GUESS)));
    }

    /** The objects I liked; objectType 3 works, 8 articles, -1 all. */
    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyLikedList(int objectType, int pageNo) {
        Map<String, String> params = pageParams(pageNo);
        if (objectType > 0) {
            params.put("objectType", String.valueOf(objectType));
        }
        return call(mApiInterface.getMyLikedList(params, createBaseHeaders()), page(w -> objectItemRow(w.toTrustedObjectItem())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyObjectsWork(int pageNo) {
        return call(mApiInterface.getMyObjectsWork(pageParams(pageNo), createBaseHeaders()),
                page(w -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_MY_OBJECT_ITEM_X_WORK, w.toTrustedObjectItem())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyObjectsArticle(int pageNo) {
        return call(mApiInterface.getMyObjectsArticle(pageParams(pageNo), createBaseHeaders()),
                page(w -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_MY_OBJECT_ITEM_X_ARTICLE, w.toTrustedObjectItem())));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyTeamList(int pageNo) {
        return call(mApiInterface.getMyTeamList(pageParams(pageNo), createBaseHeaders()),
                page(t -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_TEAM_ITEM_PREVIEW, t.toTrustedTeamInfo())));
    }

    public Single<TrustedResponse<Object>> removeWork(int workId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(workId));
        return callVoid(mApiInterface.removeWork(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeArticle(int articleId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(articleId));
        return callVoid(mApiInterface.removeArticle(params, createBaseHeaders()));
    }

    // ------------------------------------------------------------------------------------------
    // collections (mark folders)

    /** All my folders (no paging: one large page). */
    public Single<TrustedResponse<List<TrustedMarkFolderItem>>> getMyMarkFolderList() {
        Map<String, String> params = createBaseParams();
        params.put("p", "1");
        params.put("ps", "1000");
        return call(mApiInterface.getMyMarkFolderList(params, createBaseHeaders()),
                netPage -> list((com.milera.community.data.api.entity.net.NetMarkFolderItem f) -> f.toTrustedMarkFolderItem()).convert(netPage.content));
    }

    /** My folders, each marked whether the object is in it. */
    public Single<TrustedResponse<List<TrustedMarkFolderItem>>> getAllMarkFolderItems(int objectId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getAllMarkFolderItems(params, createBaseHeaders()), list(f -> f.toTrustedMarkFolderItem()));
    }

    public Single<TrustedResponse<Object>> addToMarkFolderItem(int objectId, int objectType, List<Integer> folderIds) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        params.put("folderIds", join(folderIds));
        return callVoid(mApiInterface.addToMarkFolderItem(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeFromMarkFolderItem(int objectId, int objectType, List<Integer> folderIds) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        params.put("folderIds", join(folderIds));
        return callVoid(mApiInterface.removeFromMarkFolderItem(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<TrustedMarkFolderItem>> createNewMarkFolder(String title, String description, boolean secret) {
        Map<String, String> params = createBaseParams();
        params.put("name", title);
        params.put("description", description == null ? "" : description);
        params.put("security", secret ? "1" : "0");
        return call(mApiInterface.createNewMarkFolder(params, createBaseHeaders()), f -> f.toTrustedMarkFolderItem());
    }

    public Single<TrustedResponse<TrustedMarkFolderItem>> updateMarkFolder(int folderId, String title, String description, boolean secret) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(folderId));
        params.put("name", title);
        params.put("description", description == null ? "" : description);
        params.put("security", secret ? "1" : "0");
        return call(mApiInterface.updateMarkFolder(params, createBaseHeaders()), f -> f.toTrustedMarkFolderItem());
    }

    public Single<TrustedResponse<Object>> removeMarkFolder(int folderId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(folderId));
        return callVoid(mApiInterface.removeMarkFolder(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<TrustedMarkFolderItem>> getMarkFolderDetail(int folderId) {
        return call(mApiInterface.getMarkFolderDetail(String.valueOf(folderId), createBaseParams(), createBaseHeaders()), d -> d.toTrustedMarkFolderItem());
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMarkFolderContentList(int folderId, int pageNo) {
        return call(mApiInterface.getMarkFolderContentList(String.valueOf(folderId), pageParams(pageNo), createBaseHeaders()), page(objectItemRows(false)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMarkFolderFollowUserList(int folderId, int pageNo) {
        Map<String, String> params = pageParams(pageNo);
        params.put("id", String.valueOf(folderId));
        return call(mApiInterface.getMarkFolderFollowUserList(params, createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW)));
    }

    public Single<TrustedResponse<Boolean>> getMarkStatus(int objectId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getMarkStatus(params, createBaseHeaders()), b -> b);
    }

    // ------------------------------------------------------------------------------------------
    // detail pages, likes, comments, reports

    public Single<TrustedResponse<TrustedWorkDetail>> getWorkObjectDetail(int objectId) {
        return call(mApiInterface.getWorkObjectDetail(String.valueOf(objectId), createBaseParams(), createBaseHeaders()),
                page2 -> page2.product == null ? null : page2.product.toTrustedWorkDetail());
    }

    public Single<TrustedResponse<TrustedArticleDetail>> getArticleObjectDetail(int objectId) {
        return call(mApiInterface.getArticleObjectDetail(String.valueOf(objectId), createBaseParams(), createBaseHeaders()),
                (NetArticleDetail detail) -> detail.toTrustedArticleDetail());
    }

    public Single<TrustedResponse<List<TrustedObjectItem>>> getRelatedObjects(int objectType, int objectId) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getRelatedObjects(params, createBaseHeaders()), list(n -> n.toTrustedObjectItem()));
    }

    public Single<TrustedResponse<List<TrustedObjectItem>>> getGuessObjects(int objectType, int objectId) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getGuessObjects(params, createBaseHeaders()), list(n -> n.toTrustedObjectItem()));
    }

    public Single<TrustedResponse<Boolean>> isLikedToObject(int objectType, int objectId) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.isLikedToObject(params, createBaseHeaders()), b -> b);
    }

    public Single<TrustedResponse<Object>> addLikedToObject(int objectId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return callVoid(mApiInterface.addLikedToObject(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<String>> getSingleShareImageUrl(int objectId, int objectType, String imageUrl) {
        Map<String, String> params = createBaseParams();
        params.put("objectType", String.valueOf(objectType));
        params.put("url", imageUrl == null ? "" : imageUrl);
        return call(mApiInterface.getSingleShareImageUrl(String.valueOf(objectId), params, createBaseHeaders()), url -> url);
    }

    /** One page of comments of an object (objectType 3 works, 8 articles). */
    public Single<TrustedResponse<TrustedPage<TrustedComment>>> getCommentList(int pageNo, int objectId, int objectType) {
        Map<String, String> params = pageParams(pageNo);
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.getCommentList(params, createBaseHeaders()),
                pageComment -> pageComment.all == null ? new TrustedPage<TrustedComment>() : pageComment.all.toTrustedPage((NetComment c) -> c.toTrustedComment()));
    }

    /**
     * The comments of a moment after the first offset ones already shown (offset is a count, not
     * a page).
     */
    public Single<TrustedResponse<TrustedPage<TrustedCommentLife>>> getLifeCommentList(int offset, int lifeId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("objectId", String.valueOf(lifeId));
        params.put("objectType", String.valueOf(objectType));
        params.put("offset", String.valueOf(offset));
        params.put("ps", String.valueOf(PAGE_SIZE));
        return call(mApiInterface.getCommentList(params, createBaseHeaders()),
                pageComment -> pageComment.all == null ? new TrustedPage<TrustedCommentLife>() : pageComment.all.toTrustedPage((NetComment c) -> c.toTrustedComment().toTrustedCommentLife()));
    }

    public Single<TrustedResponse<TrustedComment>> addComment(String content, int objectId, int objectType) {
        Map<String, String> params = createBaseParams();
        params.put("content", content);
        params.put("objectId", String.valueOf(objectId));
        params.put("objectType", String.valueOf(objectType));
        return call(mApiInterface.addComment(params, createBaseHeaders()), c -> c.toTrustedComment());
    }

    public Single<TrustedResponse<TrustedComment>> replyObjectComment(String content, int commentId) {
        Map<String, String> params = createBaseParams();
        params.put("content", content);
        params.put("commentId", String.valueOf(commentId));
        return call(mApiInterface.replyObjectComment(params, createBaseHeaders()), c -> c.toTrustedComment());
    }

    public Single<TrustedResponse<Object>> addCommentLikeTo(int commentId) {
        Map<String, String> params = createBaseParams();
        params.put("commentId", String.valueOf(commentId));
        return callVoid(mApiInterface.addCommentLikeTo(params, createBaseHeaders()));
    }

    /** Answers a guest-book message of the message centre. */
    public Single<TrustedResponse<Object>> replyGbook(String content, int sessionId, int memberId) {
        Map<String, String> params = createBaseParams();
        params.put("content", content);
        params.put("sessionId", String.valueOf(sessionId));
        params.put("memberId", String.valueOf(memberId));
        return callVoid(mApiInterface.replyGbook(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> reportContent(int objectType, int objectId, String typeIds, String message) {
        Map<String, String> params = createBaseParams();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        params.put("typeIds", typeIds == null ? "" : typeIds);
        params.put("message", message == null ? "" : message);
        return callVoid(mApiInterface.reportContent(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> addFeedback(int labelId, String imageUrl, String content, String contact) {
        Map<String, Object> body = createBaseJsonParams();
        body.put("type", labelId);
        body.put("content", content);
        if (!TextUtils.isEmpty(imageUrl)) {
            body.put("imageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(contact)) {
            body.put("contact", contact);
        }
        return callVoid(mApiInterface.addFeedback(body, createBaseHeaders()));
    }

    // ------------------------------------------------------------------------------------------
    // moments (life)

    private static Converter<NetLifeItem, SelfViewHolderData> lifeRows() {
        return netLifeItem -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_LIFE_ITEM2, netLifeItem.toTrustedLife());
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getAllLifeList(int pageNo) {
        return call(mApiInterface.getAllLifeList(pageParams(pageNo), createBaseHeaders()), page(lifeRows()));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getMyLifeList(int pageNo) {
        return call(mApiInterface.getMyLifeList(pageParams(pageNo), createBaseHeaders()), page(lifeRows()));
    }

    public Single<TrustedResponse<TrustedLife>> getLifeDetailNew(int lifeId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(lifeId));
        return call(mApiInterface.getLifeDetailNew(params, createBaseHeaders()),
                items -> items == null || items.isEmpty() ? null : items.get(0).toTrustedLife());
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getLifeLikedUserList(int lifeId, int pageNo) {
        Map<String, String> params = pageParams(pageNo);
        params.put("id", String.valueOf(lifeId));
        return call(mApiInterface.getLifeLikedUserList(params, createBaseHeaders()), page(userRows(SelfViewHolderData.HOLDER_TYPE_USER_ITEM_PREVIEW_TIME_SMALL)));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getAllLifeMessages(int pageNo) {
        return call(mApiInterface.getAllLifeMessages(pageParams(pageNo), createBaseHeaders()),
                page((NetLifeMessage m) -> new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_LIFE_MESSAGE_ITEM, m.toTrustedLifeMessage())));
    }

    public Single<TrustedResponse<Object>> removeAllLifeMessages() {
        return callVoid(mApiInterface.removeAllLifeMessages(createBaseParams(), createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeOneLifeMessage(String messageId) {
        Map<String, String> params = createBaseParams();
        params.put("msgId", messageId);
        return callVoid(mApiInterface.removeOneLifeMessage(params, createBaseHeaders()));
    }

    /** Tells the server where the signed-in user is (for the designers-near-me list). */
    public Single<TrustedResponse<Object>> uploadGpsPosition(String latitude, String longitude) {
        Map<String, String> params = createBaseParams();
        params.put("lat", latitude);
        params.put("lng", longitude);
        return callVoid(mApiInterface.uploadGpsPosition(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> deleteLifeItem(int lifeId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(lifeId));
        return callVoid(mApiInterface.deleteLifeItem(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> deleteLifeComment(int lifeId, int commentId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(lifeId));
        params.put("commentId", String.valueOf(commentId));
        return callVoid(mApiInterface.deleteLifeComment(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeLifeLiked(int lifeId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(lifeId));
        return callVoid(mApiInterface.removeLifeLiked(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem>> uploadLifeDetail(Map<String, Object> body) {
        return call(mApiInterface.uploadLifeDetail(body, createBaseHeaders()), result -> result.toTrustedLifeUploadItem());
    }

    // ------------------------------------------------------------------------------------------
    // uploading works

    public Single<TrustedResponse<Integer>> createNewWorkId() {
        return call(mApiInterface.createNewWorkId(createBaseParams(), createBaseHeaders()), w -> w.toTrustedWorkId());
    }

    public Single<TrustedResponse<NetModifyWork>> getModifyForWork(int workId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(workId));
        return call(mApiInterface.getModifyForWork(params, createBaseHeaders()), w -> w);
    }

    public Single<TrustedResponse<Object>> uploadWorkDetail(Map<String, Object> body) {
        return callVoid(mApiInterface.uploadWorkDetail(body, createBaseHeaders()));
    }

    // ------------------------------------------------------------------------------------------
    // private messages

    private static SelfViewHolderData userMessageRow(NetUserMessage netUserMessage) {
        com.milera.community.data.api.entity.trusted.TrustedUserMessage message = netUserMessage.toTrustedUserMessage();
        boolean mine = message.from != null && message.from.id == com.milera.community.manager.SessionManager.getInstance().getSessionUserId();
        return new SelfViewHolderData(mine ? SelfViewHolderData.HOLDER_TYPE_USER_MESSAGE_ITEM_MINE : SelfViewHolderData.HOLDER_TYPE_USER_MESSAGE_ITEM_OTHER, message);
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserMessagesHistory(int targetUserId, int lastMessageId) {
        Map<String, String> params = createBaseParams();
        params.put("mid", String.valueOf(targetUserId));
        params.put("lastId", String.valueOf(lastMessageId));
        return call(mApiInterface.getUserMessagesHistory(params, createBaseHeaders()), page(Api::userMessageRow));
    }

    public Single<TrustedResponse<TrustedPage<SelfViewHolderData>>> getUserMessagesNew(int targetUserId, int lastMessageId) {
        Map<String, String> params = createBaseParams();
        params.put("mid", String.valueOf(targetUserId));
        params.put("lastId", String.valueOf(lastMessageId));
        return call(mApiInterface.getUserMessagesNew(params, createBaseHeaders()), page(Api::userMessageRow));
    }

    public Single<TrustedResponse<SelfViewHolderData>> sendOneUserMessage(int targetUserId, String content) {
        Map<String, String> params = createBaseParams();
        params.put("mid", String.valueOf(targetUserId));
        params.put("content", content);
        return call(mApiInterface.sendOneUserMessage(params, createBaseHeaders()), w -> w.message == null ? null : userMessageRow(w.message));
    }

    public Single<TrustedResponse<Object>> removeOneUserMessage(int messageId) {
        Map<String, String> params = createBaseParams();
        params.put("id", String.valueOf(messageId));
        return callVoid(mApiInterface.removeOneUserMessage(params, createBaseHeaders()));
    }

    public Single<TrustedResponse<Object>> removeUserMessageSession(int targetUserId) {
        Map<String, String> params = createBaseParams();
        params.put("mid", String.valueOf(targetUserId));
        return callVoid(mApiInterface.removeUserMessageSession(params, createBaseHeaders()));
    }
}
