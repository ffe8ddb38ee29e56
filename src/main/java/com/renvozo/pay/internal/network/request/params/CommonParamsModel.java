/*
 * Reads app and device facts and caches each in a field on first use: language tag, version name
 * and code, channel, package name, app label, model and OS release. An empty string or zero in a
 * field means "not read yet", so a read that yields an empty result is repeated on the next call.
 * One shared instance lives in CommonParamsUtils, which calls every reader for each request.
 */
package com.renvozo.pay.internal.network.request.params;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.pay.CommonUtils;
import app.pay.wechat.state.ChannelManager;
import mtpay.util.PayLog;

import java.util.Locale;

/**
 * 公共参数配置
 */
public class CommonParamsModel {

    private String mLanguage = "";
    private String mVersion = "";
    private String mChannelId = "";

    private int mBuild = 0;

    private String mPkgName = "";
    private String mDisplayName = "";

    private String mModel = "";
    private String mOs = "";

    /**
     * 获取当前客户端进程版本号
     */
    public int readBuild() {
        // Zero doubles as the not-read marker, so after a failed lookup or a real versionCode of 0
        // each call queries the package manager again.
        if (mBuild == 0) {
            int build = 0;
            Context context = CommonUtils.appContext;
            // A null CommonUtils.appContext throws here and is caught, leaving the build at 0.
            try {
                build = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                PayLog.warn(Log.getStackTraceString(e));
            }
            mBuild = build;
        }
        return mBuild;
    }

    /**
     * 获取用户使用的渠道
     */
    public String readChannelId() {
        if (TextUtils.isEmpty(mChannelId)) {
            // If the channel manager has no channel yet, the empty or null value is stored and
            // fetched again next call.
            mChannelId = ChannelManager.getInstance().channelId;
        }
        return mChannelId;
    }

    /**
     * 获取应用在手机中的名称
     */
    public String readDisplayName(Context context) {
        if (TextUtils.isEmpty(mDisplayName)) {
            String displayName = "";
            try {
                Context appContext = context.getApplicationContext();
                PackageManager packageManager = appContext.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), 0);
                // getApplicationLabel returns a CharSequence. A label that is not a String fails
                // the cast, and the name stays empty.
                displayName = (String) packageManager.getApplicationLabel(applicationInfo);
            } catch (Exception e) {
                PayLog.warn(Log.getStackTraceString(e));
            }
            mDisplayName = displayName;
        }
        return mDisplayName;
    }

    /**
     * 系统使用的语言
     */
    public String readLanguage() {
        if (TextUtils.isEmpty(mLanguage)) {
            String language = Locale.getDefault().getLanguage();
            if (!TextUtils.isEmpty(language)) {
                // Only Chinese gets a script subtag. "zh" with country CN, CHN or no country
                // becomes "zh-Hans"; any other country, e.g. TW, becomes "zh-Hant". A code like
                // "en" passes through unchanged.
                if ("zh".equals(language)) {
                    String country = Locale.getDefault().getCountry();
                    if (TextUtils.isEmpty(country) || country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("CHN")) {
                        language = "zh-Hans";    //简体中文
                    } else {
                        language = "zh-Hant";    //繁体中文
                    }
                }
            } else {
                // An empty language code is cached as empty, so the locale is read again on the
                // next call.
                language = "";
            }
            mLanguage = language;
        }
        return mLanguage;
    }

    /**
     * 手机的设备名称
     */
    public String readModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL;
        }
        return mModel;
    }

    /**
     * 手机的操作系统版本
     */
    public String readOs() {
        if (TextUtils.isEmpty(mOs)) {
            mOs = Build.VERSION.RELEASE;
        }
        return mOs;
    }

    /**
     * 获取当前客户端的包名称
     */
    public String readPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            String pkgName = "";
            Context context = CommonUtils.appContext;
            // Unlike readBuild and readVersion, a missing app context is checked here and simply
            // yields an empty name.
            if (context != null) {
                pkgName = context.getPackageName();
            }
            mPkgName = pkgName;
        }
        return mPkgName;
    }

    /**
     * 获取当前客户端的版本号
     */
    public String readVersion() {
        if (TextUtils.isEmpty(mVersion)) {
            String version = "";
            Context context = CommonUtils.appContext;
            try {
                // versionName may be null. TextUtils treats null as empty, so the lookup repeats
                // on the next call.
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                PayLog.warn(Log.getStackTraceString(e));
            }
            mVersion = version;
        }
        return mVersion;
    }

}
