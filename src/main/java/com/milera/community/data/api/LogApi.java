package com.milera.community.data.api;

import java.util.Map;

import io.reactivex.Single;

import okhttp3.ResponseBody;

/**
 * Exposure and click beacons of the log host (profile views, search results, "guess you like").
 * Each call sends its fields as query params with a timestamp; the body of the answer is ignored
 * by the callers.
 */
public class LogApi extends BaseApi {

    private final LogApiInterface mApiInterface;

    /*package*/ LogApi(LogApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    private Map<String, String> beaconParams() {
        Map<String, String> params = createBaseParams();
        params.put("system", "android");
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** One object shown (objectType 1: a user profile). */
    public Single<ResponseBody> onObjectShow(int objectType, int objectId) {
        Map<String, String> params = beaconParams();
        params.put("objectType", String.valueOf(objectType));
        params.put("objectId", String.valueOf(objectId));
        return mApiInterface.onObjectShow(params);
    }

    public Single<ResponseBody> onSearchView(String search, String word, String requestId, String viewId, String viewTimeId, String ids, int pageNo) {
        Map<String, String> params = beaconParams();
        params.put("search", search);
        params.put("word", word == null ? "" : word);
        params.put("requestId", requestId);
        params.put("viewId", viewId);
        params.put("viewTimeId", viewTimeId);
        params.put("ids", ids == null ? "" : ids);
        params.put("p", String.valueOf(pageNo));
        return mApiInterface.onSearchView(params);
    }

    public Single<ResponseBody> onSearchClick(String search, String word, String requestId, String viewId, String clickTimeId, String ids) {
        Map<String, String> params = beaconParams();
        params.put("search", search);
        params.put("word", word == null ? "" : word);
        params.put("requestId", requestId);
        params.put("viewId", viewId);
        params.put("clickTimeId", clickTimeId);
        params.put("ids", ids == null ? "" : ids);
        return mApiInterface.onSearchClick(params);
    }

    public Single<ResponseBody> onGuessUlikeView(String viewId, String viewTimeId, String ids) {
        Map<String, String> params = beaconParams();
        params.put("module", "guess_ulike");
        params.put("viewId", viewId);
        params.put("viewTimeId", viewTimeId);
        params.put("ids", ids == null ? "" : ids);
        return mApiInterface.onGuessUlikeView(params);
    }

    public Single<ResponseBody> onGuessUlikeClick(String viewId, String clickTimeId, String ids) {
        Map<String, String> params = beaconParams();
        params.put("module", "guess_ulike");
        params.put("viewId", viewId);
        params.put("clickTimeId", clickTimeId);
        params.put("ids", ids == null ? "" : ids);
        return mApiInterface.onGuessUlikeClick(params);
    }
}
