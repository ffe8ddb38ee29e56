package com.app.library.analytics.core.params;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import analytics.core.data.DataProvider;
import app.context.TeemoContext;
import app.observer.StringResultCallback;
import app.observer.TimedValue;

import java.util.Locale;

/**
 * On the client's start, puts the environment of the device (language, screen, time zone) into
 * the values every event carries.
 */
public class EnvStats implements StringResultCallback {
    @Override
    public void onResult(TimedValue<String> result) {
        TeemoContext context = TeemoContext.getInstance();
        Context appContext = context != null ? context.appContext : null;
        DataProvider.put("language", Locale.getDefault().toString());
        DataProvider.put("timezone", java.util.TimeZone.getDefault().getID());
        if (appContext != null) {
            DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
            DataProvider.put("resolution", metrics.widthPixels + "*" + metrics.heightPixels);
            Configuration configuration = appContext.getResources().getConfiguration();
            DataProvider.put("orientation", configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait");
        }
    }
}
