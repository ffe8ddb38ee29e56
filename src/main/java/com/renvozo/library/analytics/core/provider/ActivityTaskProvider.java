package com.renvozo.library.analytics.core.provider;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Records the activity tasks of the app (API 30 and later), when the analytics client enabled it.
 */
public final class ActivityTaskProvider {
    /** Set by the main analytics client: on only from API 30 with the default-on setting. */
    public static volatile boolean enabled;
    @Nullable
    public static volatile Context appContext;

    private ActivityTaskProvider() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
