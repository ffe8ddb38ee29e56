/*
 * Builds the request pieces that API classes extending it share: plain query maps, header maps
 * that carry the session token and a JSON copy of the client's common parameters, and maps for
 * endpoints that take an encrypted "key" value. It also turns older response wrappers into
 * NetResponse shapes, wraps string maps as multipart text bodies, and runs fix() over Fixable
 * entities. Every builder returns a new HashMap, so callers may add entries to it freely.
 */
package com.milera.community.data.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.milera.base.encrypt.EncryptManager;
import com.milera.community.data.api.entity.net.NetSimpleInfo;
import com.milera.community.data.api.entity.netold.NetPage;
import com.milera.community.data.api.entity.netold.NetPageWrapper;
import com.milera.community.data.api.entity.netold.NetResponse;
import com.milera.community.data.api.entity.netold.NetSimpleWrapper;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.lang.Fixable;
import com.milera.community.manager.SessionManager;
import com.milera.inkstone.manager.AppIDManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 接口基类
 */
@SuppressWarnings("all")
class BaseApi {

    /** App标识ID */
    public static final String APP_ID = "1006";

    /**
     * A shared non-null placeholder that subclasses return as the payload of responses with no
     * data, as MessageApi.clearMessageTip does.
     */
    public static final Object EMPTY_OBJECT = new Object();

    /**
     * Encrypts the whole oldParams map through EncryptManager and stores the result under "key" in
     * newParams; only the "key" entry of newParams changes.
     */
    public void buildAndSetKeyParams(Map<String, String> newParams, Map<String, Object> oldParams) {
        newParams.put("key", EncryptManager.getInstance().encrypt(oldParams));
    }

    public Map<String, Object> createBaseKeyParams() {
        return createBaseKeyParams(true);
    }

    /**
     * The user id is added only while SessionManager reports a session, so calls made without one
     * carry no "uid". The common parameters go in as a nested map, unlike createBaseCommonParams,
     * which stores them as one JSON string.
     */
    public Map<String, Object> createBaseKeyParams(boolean isWithCommon) {
        Map<String, Object> params = new HashMap<>();

        //用户标识ID
        if (SessionManager.getInstance().hasSession()) {
            params.put("uid", SessionManager.getInstance().getSessionUserId());
        }

        //Common参数
        if (isWithCommon) {
            params.put("common", createCommonParams());
        }

        return params;
    }

    /**
     * Every value is a constant except uniqueCode, which is read from AppIDManager. versionCode is
     * put as an Integer, so Gson writes it as a JSON number.
     */
    public Map<String, Object> createCommonParams() {
        Map<String, Object> params = new HashMap<>();

        //移动端类型
        params.put("mobileType", "android");

        //Inkstone全局唯一标识APP_ID
        params.put("uniqueCode", AppIDManager.getInstance().getAppID());

        //当前APP包名
        params.put("appId", "com.milera.community");

        //渠道
        params.put("channel", "zcool");

        //App版本号
        params.put("versionCode", 4607);

        return params;
    }

    public Map<String, String> createBaseParams() {
        Map<String, String> params = new HashMap<>();

        //平台标识
        params.put("app", "android");

        return params;
    }

    /**
     * Serializes the common parameters with Gson into one JSON string under "common", for
     * endpoints that take flat string maps.
     */
    public Map<String, String> createBaseCommonParams() {
        Map<String, String> params = new HashMap<>();

        Map<String, Object> baseCommonParams = createCommonParams();
        if (baseCommonParams != null) {
            Gson gson = new Gson();
            String baseCommonParamsString = gson.toJson(baseCommonParams);
            params.put("common", baseCommonParamsString);
        }

        return params;
    }

    public Map<String, Object> createBaseJsonParams() {
        Map<String, Object> params = new HashMap<>();

        return params;
    }

    /**
     * Starts from the session-based headers. A non-empty netToken then replaces the session token
     * in "Authorization"; an empty or null netToken leaves the session token in place.
     */
    public Map<String, String> createBaseHeaders(String netToken) {
        Map<String, String> headers = createBaseHeaders();

        //网络会话Token
        if (!TextUtils.isEmpty(netToken)) {
            headers.put("Authorization", netToken);
        }

        return headers;
    }

    public Map<String, String> createBaseHeaders() {
        return createBaseHeaders(true);
    }

    /**
     * With isWithCommon true, the same JSON string from createCommonParams is sent twice, under
     * "BaseInfo" and under "common". Without a session token the map has no "Authorization" entry.
     */
    public Map<String, String> createBaseHeaders(boolean isWithCommon) {
        Map<String, String> headers = new HashMap<>();

        //网络会话Token
        String netToken = SessionManager.getInstance().getSessionAppToken();
        if (!TextUtils.isEmpty(netToken)) {
            headers.put("Authorization", netToken);
        }

        //Common参数
        if (isWithCommon) {
            Map<String, Object> baseCommonParams = createCommonParams();
            if (baseCommonParams != null) {
                Gson gson = new Gson();
                String baseCommonParamsString = gson.toJson(baseCommonParams);
                headers.put("BaseInfo", baseCommonParamsString);
                headers.put("common", baseCommonParamsString);
            }
        }

        return headers;
    }

    public void putPageInfo(int pageSize, int pageNumber, Map<String, String> params) {
        putPageInfo(pageSize, pageNumber, params, true);
    }

    /**
     * With isNumberFix true, a zero-based page index becomes one-based before it is sent, so
     * pageNumber 0 goes out as p=1. Pass false when the caller already counts from 1.
     */
    public void putPageInfo(int pageSize, int pageNumber, Map<String, String> params, boolean isNumberFix) {
        if (isNumberFix) {
            pageNumber++;
        }

        params.put("ps", String.valueOf(pageSize));
        params.put("p", String.valueOf(pageNumber));
    }

    /**
     * Nests the paging values under "page" as pageSize and pageNo without shifting them, so the
     * caller must pass the page number the server expects.
     */
    public void putPageInfoOld(int pageSize, int pageNumber, Map<String, Object> params) {
        Map<String, Object> pageMap = new HashMap<>();
        pageMap.put("pageSize", pageSize);
        pageMap.put("pageNo", pageNumber);
        params.put("page", pageMap);
    }


    /**
     * Maps the boolean result to a status code, true to 0 and false to -1, and copies msg into
     * statusDesc.
     */
    public NetResponse<TrustedSimpleInfo> toSimpleInfoResponse(@NonNull NetSimpleInfo netSimpleInfo) {
        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
        if (netSimpleInfo.result) {
            response.statusCode = 0;
        } else {
            response.statusCode = -1;
        }
        response.statusDesc = netSimpleInfo.msg;
        response.data = netSimpleInfo.toTrustedSimpleInfo();
        return response;
    }

    /**
     * Copies the status fields and converts the page only when data is present, so a source
     * without data gives a null data field.
     */
    public <T> NetResponse<NetPage<T>>  toPageResponse(@NonNull NetResponse<NetPageWrapper<T>> netResponse) {
        NetResponse<NetPage<T>> response = new NetResponse<>();
        response.statusCode = netResponse.statusCode;
        response.statusDesc = netResponse.statusDesc;
        if (netResponse.data != null) {
            response.data = netResponse.data.toPage();
        }
        return response;
    }

    /**
     * 把返回空类型的接口转为Void
     *
     * @param netResponse   信息包装类
     * @return  包装返回值为Void
     */
    public NetResponse<Void> toVoidResponse(@NonNull NetResponse<NetSimpleWrapper> netResponse) {
        NetResponse<Void> response = new NetResponse<>();
        response.statusDesc = netResponse.statusDesc;
        response.statusCode = netResponse.statusCode;
        return response;
    }

    /**
     * The value goes through String.valueOf(Object), so a null value is sent as the text "null".
     */
    public RequestBody toTextRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), String.valueOf(value));
    }

    /**
     * Wraps every value as a text/plain UTF-8 body under the same key, giving a map of multipart
     * parts.
     */
    public Map<String, RequestBody> toTextMapRequestBody(@NonNull Map<String, String> params) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestBodyMap.put(entry.getKey(), toTextRequestBody(entry.getValue()));
        }
        return requestBodyMap;
    }

    public void fix(Fixable fixable) {
        if (fixable != null) {
            fixable.fix();
        }
    }

    /**
     * Skips a null collection and null elements, so fix() is called once on each non-null entry,
     * in iteration order.
     */
    public void fix(Collection<? extends Fixable> fixableList) {
        if (fixableList != null) {
            for (Fixable fixable : fixableList) {
                if (fixable != null) {
                    fixable.fix();
                }
            }
        }
    }
}
