/*
 * Appends shared parameters to an outgoing request map. App facts come from one static
 * CommonParamsModel, and the network type is probed from ConnectivityManager on every call. A
 * fixed platform name and SDK version are added too. Every value passes through addParam, which
 * skips null or empty ones, so a key appears only when a value is known.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.Map;

/**
 * 公共参数工具类
 */
public class CommonParamsUtils {

    /**
     * Shared by every call, so its cached values last for the life of the process.
     */
    private static final CommonParamsModel mCommonParamsModel = new CommonParamsModel();

    private static final String OS_PLATFORM_VALUE = "android";

    private CommonParamsUtils() {
        // Throws so that even a reflective instantiation fails; only the static methods are meant
        // to be used.
        throw new UnsupportedOperationException();
    }

    /**
     * 添加通用共享参数到参数列表
     *
     * @param context Context
     * @param params  参数map
     */
    public static void addCommonParams(@NonNull Context context, @NonNull Map<String, String> params) {
        doAddParams(context, mCommonParamsModel, params);
    }

    /**
     * 添加参数到参数列表
     *
     * @param context     Context
     * @param paramsModel CommonParamsModel
     * @param params      Map<String, String>
     */
    private static void doAddParams(@NonNull Context context, @NonNull CommonParamsModel paramsModel,
                                    @NonNull Map<String, String> params) {
        // All model values are read up front, before any key is added.
        String language = paramsModel.readLanguage();
        String version = paramsModel.readVersion();
        int build = paramsModel.readBuild();
        String channelId = paramsModel.readChannelId();
        String bundleId = paramsModel.readPkgName();
        String displayName = paramsModel.readDisplayName(context);
        String model = paramsModel.readModel();
        String os = paramsModel.readOs();
        addParam("language", language, params);
        addParam("version", version, params);

        addParam("model", model, params);
        addParam("os", os, params);
        addParam("osplatform", OS_PLATFORM_VALUE, params);
        // Stays empty, which omits the "network" key, when no network is connected or the probe
        // throws.
        String network = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            boolean isAvailable = false;
            if (active != null) {//存在当前活动网络才去检查网络连接性
                isAvailable = active.isConnected();
            }
            if (isAvailable) {
                // Example: type name "WIFI" gives "wifi". Any other connected type is labelled
                // from its extra info.
                if (active.getTypeName().toLowerCase(Locale.ROOT).contains("wifi")) {
                    network = "wifi";
                } else {
                    if (active.getExtraInfo() != null) {
                        String netMode = active.getExtraInfo().toLowerCase();
                        // Checks run in order, so extra info "3gnet" yields "3g" and "cmnet"
                        // yields "net". Text matching none of the three is passed on lowercased as
                        // it is.
                        if (netMode.contains("3g")) {
                            netMode = "3g";
                        } else if (netMode.contains("net")) {
                            netMode = "net";
                        } else if (netMode.contains("wap")) {
                            netMode = "wap";
                        }
                        network = netMode;
                    } else {
                        network = "other";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        addParam("network", network, params);

        addParam("channel", channelId, params);
        String buildValue = "";
        // A build of 0 becomes an empty string, so "build" is omitted; 42 becomes "42".
        if (build > 0) {
            buildValue += build;
        }
        addParam("build", buildValue, params);
        addParam("bundleid", bundleId, params);
        addParam("displayname", displayName, params);
        addParam("sdk_version", "3.5.0", params);
    }

    /**
     * Uses put, so a non-empty value replaces whatever the caller already stored under the same
     * key.
     */
    private static void addParam(String key, String value, Map<String, String> params) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
