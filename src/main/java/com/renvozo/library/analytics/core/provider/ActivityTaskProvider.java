package com.renvozo.library.analytics.core.provider;

import android.content.Context;

import androidx.annotation.Nullable;

import app.report.launch.AppAnalyzer;

/**
 * Records the activity tasks of the app (API 30 and later), when the analytics client enabled it.
 */
public final class ActivityTaskProvider {
    /** Set by the main analytics client: on only from API 30 with the default-on setting. */
    public static volatile boolean enabled;
    @Nullable
    public static volatile Context appContext;
    /** The app's run state: its session and the app_end it stores. */
    public static final AppAnalyzer appAnalyzer = new AppAnalyzer();

    private ActivityTaskProvider() {
    }

    /** The tag of the activity task recorded last in this process. */
    @Nullable
    public static volatile String current;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The activity task recorded last ("" when none was). */
    public static String lastActivity(Context context) {
        String tag = current;
        return tag != null ? tag : "";
    }
}
