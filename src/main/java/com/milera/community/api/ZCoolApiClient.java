package com.milera.community.api;

import com.milera.community.http.ZCoolHttpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The oldest screens' API: each call posts its form to the community host; the answer's JSON text
 * reaches the callback given at construction.
 */
public class ZCoolApiClient {

    private static final String HOST = "http://api.community.example";

    /** The host (scheme://host[:port]) that serves these calls instead of HOST; tests and the start command point it at this machine. */
    public static String hostOverride;

    private final HttpRequestAjaCallBack<Object> callBack;
    private final ZCoolHttpUtils httpUtils = new ZCoolHttpUtils();

    public ZCoolApiClient(HttpRequestAjaCallBack<Object> callBack) {
        this.callBack = callBack;
    }

    /** A work's fields and pictures. */
    public void getWorksDetail(String id, long requestTime) {
        post("/client/v1.0/toworks_show.do", "id", id, "requestTime", requestTime);
    }

    /** Counts one view of a work (type, id) from this channel and app version. */
    public void getShowCount(int type, int id, String channelId, String version) {
        post("/client/v1.0/showCount.do", "objType", type, "objectId", id, "channelId", channelId, "version", version);
    }

    /** Likes a work. */
    public void getTuiJian(int type, int id) {
        post("/client/v1.0/recommend.do", "objType", type, "objectId", id);
    }

    /** Whether a newer app than this version (code, name) is out for the channel. */
    public void getUpdataForApp(int versionCode, String versionName, String channelId) {
        post("/client/v1.0/app.do", "versionCode", versionCode, "version", versionName, "channelId", channelId);
    }

    private void post(String path, Object... pairs) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        httpUtils.post((hostOverride == null ? HOST : hostOverride) + path, params, callBack);
    }
}
