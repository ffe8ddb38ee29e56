package com.renvozo.library.analytics.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Nullable;

import app.report.launch.AppAnalyzer;

import java.util.HashSet;
import java.util.Set;

/**
 * Records the activity tasks of the app (API 30 and later), when the analytics client enabled it.
 * The provider the activity trackers (analytics.event.ActivityTaskInscriber) insert each activity's
 * create/start/stop/destroy into, keyed "pid:hash": it notifies key=102 when the first activity
 * starts and key=103 when the last one stops (AppLifecycleMonitor observes it).
 */
public final class ActivityTaskProvider extends ContentProvider {
    /** Set by the main analytics client: on only from API 30 with the default-on setting. */
    public static volatile boolean enabled;
    @Nullable
    public static volatile Context appContext;
    /** The app's run state: its session and the app_end it stores. */
    public static final AppAnalyzer appAnalyzer = new AppAnalyzer();

    /** The activities started and not stopped yet, by "pid:hash". */
    public final Set<String> started = new HashSet<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, @Nullable ContentValues values) {
        String key = uri.getQueryParameter("key");
        String state = null;
        synchronized (started) {
            if ("start".equals(uri.getLastPathSegment()) && started.add(key) && started.size() == 1) {
                state = "102";
            } else if ("stop".equals(uri.getLastPathSegment()) && started.remove(key) && started.isEmpty()) {
                state = "103";
            }
        }
        if (state != null) {
            getContext().getContentResolver().notifyChange(uri.buildUpon().clearQuery().appendQueryParameter("key", state).build(), null);
        }
        return uri;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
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
