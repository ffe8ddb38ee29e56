/*
 * Appends a common set of device and app parameters to every outgoing OkHttp request. GET requests
 * get them as query parameters, and POST requests whose body is a FormBody get them as extra form
 * fields. The stable part (app id, persisted device stamp, SDK version, source, device and OS
 * fields, app version and version code) is built once and kept in cachedCommonParams. Each call
 * copies that map and adds values that can change between calls: last bind time, language,
 * country, gid and uid. The combined map is logged only when its string form differs from
 * lastCompactUrl, and findQueryParam reads a parameter back from the request behind a response.
 */
package app.push2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.pay.CommonUtils;

public class CommonParamInterceptor implements Interceptor {


    /**
     * Built on the first intercept call and reused afterwards; intercept never adds to it after
     * assignment because each call works on a copy.
     */
    public HashMap<String, String> cachedCommonParams;
    /**
     * String form of the last logged parameter map, used only to skip the log line when the
     * parameters have not changed since the previous request.
     */
    public String lastCompactUrl;

    /**
     * Looks for parameter k in the request behind res. GET searches the URL query parameters, POST
     * searches form fields by encoded name and returns the encoded value, and any other method
     * yields null. The first match wins, so if a name appears twice the earlier entry is returned;
     * in intercept the caller's own parameters come before the appended ones.
     */
    public static String findQueryParam(Response res, String k) {
        if (res == null) {
            return null;
        }
        if (TextUtils.isEmpty(k)) {
            return null;
        }
        String method = res.request().method();
        if ("GET".equals(method)) {
            HttpUrl url = res.request().url();
            int cnt = url.querySize();
            for (int i = 0; i < cnt; i++) {
                if (k.equals(url.queryParameterName(i))) {
                    return url.queryParameterValue(i);
                }
            }
        } else if ("POST".equals(method)) {
            FormBody fb = (FormBody) res.request().body();
            int cnt = fb.size();
            for (int i = 0; i < cnt; i++) {
                if (k.equals(fb.encodedName(i))) {
                    return fb.encodedValue(i);
                }
            }
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        Request.Builder dst = req.newBuilder();

        // Only a call that finds the cache still null builds the stable parameters; later calls
        // reuse the same map.
        HashMap<String, String> params = cachedCommonParams;
        if (params == null) {
            params = new HashMap<>();

            String appName = PushUtils.getShortAppId(PushGlobals.appContext);
            params.put("app_id", appName);

            // The device stamp is persisted in shared preferences so it survives restarts; a
            // random UUID is generated and stored only when none is found.
            String stamp = CommonUtils.getSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_device_id", "");
            if (TextUtils.isEmpty(stamp)) {
                stamp = UUID.randomUUID().toString();
                CommonUtils.putSpString(PushGlobals.appContext, "MTPushInnerConfig", "key_device_id", stamp);
            }
            // 标识手机的唯一值
            params.put("stamp", stamp);
            // sdk版本号
            String verName = "2.7.1";
            params.put("sdk_version", verName);
            // 环境
            String env = PushInnerConfig.getInstance().getFlavor();
            params.put("source", env);

            // 手机厂商
            params.put("manufacturer", Build.MANUFACTURER);
            // 手机型号
            params.put("device_model", Build.MODEL);
            // 操作系统版本
            params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
            // 操作系统
            params.put("os_type", Integer.toString(2));

            // 应用版本
            String ver = "";

            // Version resolution order: a previously stored pendingAliasState wins. Otherwise the
            // specific app id reads a system property, a non-empty app id reads its package
            // versionName, and an empty app id reports "unknown". The two lookup branches store
            // their result back into pendingAliasState so later builds reuse it.
            if (!TextUtils.isEmpty(PushSyncTasks.pendingAliasState)) {
                ver = PushSyncTasks.pendingAliasState;
            } else if ("YOUR_MEIOS_APP_ID".equalsIgnoreCase(appName)) {
                // 特殊应用，直接使用系统属性中的版本
                ver = SystemPropertyReader.get("ro.build.version.meios", "");
                PushSyncTasks.pendingAliasState = ver;
            } else if (!TextUtils.isEmpty(appName)) {
                PackageInfo info = PushUtils.getPackageInfo4(PushGlobals.appContext);
                if (info != null) {
                    ver = info.versionName;
                }
                PushSyncTasks.pendingAliasState = ver;
            } else {
                ver = "unknown";
            }
            params.put("version", ver);
            // The version code is looked up independently of the name branch above and falls back
            // to -1 when no package info is available.
            PackageInfo info = PushUtils.getPackageInfo4(PushGlobals.appContext);
            int verCode = -1;
            if (info != null) {
                verCode = info.versionCode;
            }
            params.put("version_code", Integer.toString(verCode));

            // Cached before the per-call values below are added, so last_bind, lang, country, gnum
            // and uid are recomputed on every request.
            cachedCommonParams = params;
        }
        // Works on a copy so the per-call entries never end up in the cached map.
        params = new HashMap<>(params);

        // 添加不缓存的公共参数（上次绑定时间、语言、国家、gid、uid）
        long lastBind = PushInnerConfig.getInstance().getBindTokenLastTime();
        // A zero bind time or uid is treated as unset and the parameter is left out; an empty gid
        // is likewise omitted below.
        if (lastBind != 0) {
            params.put("last_bind", Long.toString(lastBind));
        }

        Context ctx = PushGlobals.appContext;
        String lang = PushControl.getLanguage(ctx);
        params.put("lang", lang);

        String country = PushInnerConfig.getInstance().getCountry();
        // Falls back to the default locale's country when the config holds none.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        params.put("country", country);

        String gid = PushInnerConfig.getInstance().getGid();
        if (!TextUtils.isEmpty(gid)) {
            params.put("gnum", gid);
        }

        long uid = PushInnerConfig.getInstance().getUid();
        if (uid != 0) {
            params.put("uid", Long.toString(uid));
        }

        String encodedPath = req.url().encodedPath();
        String sb = params.toString();
        // 参数有变化时才打印
        if (!TextUtils.isEmpty(sb) && !sb.equals(lastCompactUrl)) {
            lastCompactUrl = sb;
            // The log prefix is the last path segment. "/api/v1/bind" gives "bind", while "/api/"
            // keeps the whole path because nothing follows its final slash (index 4, length 5).
            int lastSlash = encodedPath.lastIndexOf("/");
            if (lastSlash >= 0 && (lastSlash + 1) < encodedPath.length()) {
                encodedPath = encodedPath.substring(lastSlash + 1);
            }
            PushUtils.getLogger().d(encodedPath + " -> " + lastCompactUrl);
        }

        // HashMap iteration order is unspecified, so the appended parameters have no fixed order.
        Iterator<String> keys = params.keySet().iterator();

        String method = req.method();
        if ("GET".equals(method)) {
            // 把params加到所有的GET请求的尾部
            HttpUrl.Builder url = req.url().newBuilder();

            while (keys.hasNext()) {
                String k = keys.next();
                // addQueryParameter appends even when the name already exists, so a URL that
                // already has lang ends up with two lang values.
                url.addQueryParameter(k, params.get(k));
            }
            dst.url(url.build());

        } else if ("POST".equals(method) && req.body() instanceof FormBody) {
            // FormBody is immutable, so a new one is built with the original fields first and the
            // common parameters after them.
            FormBody.Builder fb = new FormBody.Builder();
            // Only FormBody POSTs get the params; other bodies and other methods pass through
            // unchanged.
            FormBody src = (FormBody) req.body();
            int eleCount = src.size();
            for (int i = 0; i < eleCount; i++) {
                fb.add(src.name(i), src.value(i)); // add with encode
            }

            while (keys.hasNext()) {
                String k = keys.next();
                fb.add(k, params.get(k)); // add with encode
            }

            dst.post(fb.build());
        }

        // Only the two branches above change dst, so other methods and non-form POST bodies are
        // sent as they came.
        Request newRequest = dst.build();

        return chain.proceed(newRequest);
    }
}
