package com.milera.inkstone.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.milera.androidxx.util.ContextUtil;

import java.util.UUID;

/**
 * The install's unique app id (sent as "uniqueCode" by the older api): made once, then kept in
 * the app's preferences.
 */
public class AppIDManager {

    private static final AppIDManager sInstance = new AppIDManager();

    public static AppIDManager getInstance() {
        return sInstance;
    }

    private String mAppID;

    private AppIDManager() {
    }

    public synchronized String getAppID() {
        if (mAppID == null) {
            SharedPreferences preferences = ContextUtil.getContext().getSharedPreferences("inkstone_app_id", Context.MODE_PRIVATE);
            String appID = preferences.getString("app_id", null);
            if (TextUtils.isEmpty(appID)) {
                appID = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("app_id", appID).apply();
            }
            mAppID = appID;
        }
        return mAppID;
    }
}
