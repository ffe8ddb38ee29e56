package com.teemo.setup;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import analytics.core.AnalyticsFacade;
import app.analytics.data.model.UserData;
import app.build.EvaConfig;
import app.build.MapChannelConfig;
import app.context.TeemoContext;
import app.misc.util.AppUtils2;

import com.teemo.base.setup.IUDataFactory;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's user and device description for the analytics SDKs: the gid of the analytics client,
 * the app's channel and version, and the device's model, system, screen and locale. Values that
 * are not known yet (no analytics context, no gid) are empty.
 */
public class TeemoConfigFactory implements IUDataFactory {

    @Override
    public UserData create() {
        TeemoContext teemo = TeemoContext.getInstance();
        Context context = teemo != null ? teemo.appContext : null;
        String gid = AnalyticsFacade.hasAgent() ? AnalyticsFacade.getGid() : null;
        String channel = "";
        String appVersion = "";
        String screenSize = "";
        if (context != null) {
            Object config = EvaConfig.getChannelConfig(context);
            if (config instanceof MapChannelConfig && ((MapChannelConfig) config).channel != null) {
                channel = ((MapChannelConfig) config).channel;
            }
            String version = AppUtils2.getVersionName(context);
            appVersion = version != null ? version : "";
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenSize = metrics.widthPixels + "*" + metrics.heightPixels;
        }
        Locale locale = Locale.getDefault();
        return new UserData("", gid != null ? gid : "", "", "", "", "", channel,
                Build.MODEL, Build.BRAND, Build.VERSION.RELEASE, appVersion, screenSize,
                AppUtils2.getLocaleTag(), new String[0], Build.VERSION.SDK_INT, 1,
                locale.getCountry(), locale.getCountry(), TimeZone.getDefault().getID(), locale.toString());
    }
}
