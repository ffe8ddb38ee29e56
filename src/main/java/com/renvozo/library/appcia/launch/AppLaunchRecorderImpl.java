/*
 * Records launch timestamps from activity lifecycle callbacks and builds an "app_start_stat" JSON
 * report from them. The first started activity sets appInitTime during a launch, the first
 * foreground window focus sets firstActivityTime, and if every activity stops before the main page
 * is shown, the launch is marked as background and the report listener is refreshed. isReady holds
 * the report back until mainShowTime is set or the app has gone to the background. fetchJson turns
 * pairs of timestamps into durations and drops any duration that is missing or not positive.
 */
package com.renvozo.library.appcia.launch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.RestrictTo;
import androidx.annotation.WorkerThread;
import androidx.appcompat.view.WindowCallbackWrapper;

import kotlin.jvm.internal.Intrinsics;

import c.v.g.e.b.logging.Logger2;
import c.v.g.e.b.plugin.JsonInfoProvider;
import c.v.g.e.b.plugin.Refreshable;
import lib.core.sdk.monitor.launch.DelayedInitTask;
import lib.core.sdk.monitor.launch.ReportObserver;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class AppLaunchRecorderImpl implements JsonInfoProvider, Application.ActivityLifecycleCallbacks {
    public final int timeoutMillis = 5000;
    public Application application;
    // A timestamp of 0 means the event was not recorded; fetchJson checks every one for a positive
    // value before using it.
    public volatile long splashShowTime;
    public volatile long firstActivityTime;
    public volatile long appInitTime;
    public volatile long adReadyTime;
    public volatile long adLoadTime;
    public volatile long adEnterTime;
    public volatile long adEndTime;
    public volatile long mainRenderStartTime;
    public volatile long mainRenderEndTime;
    public volatile long adShowTime;
    public volatile long mainShowTime;
    public volatile long mainInitTime;
    public volatile long mainLoadDataEndTime;
    public volatile long mainLoadDataTime;
    // Starts at 1 and becomes 3 once the app goes to the background before the main page is shown;
    // it is reported as the "function" label.
    public volatile int launchType = 1;
    public volatile int defaultPage = 1;
    public volatile int adType;
    
    // Holds the hash codes of the started activities, so its size tells whether any activity is
    // visible; two activities with equal hash codes count as one.
    public HashSet<Integer> startedActivities = new HashSet<>(8);
    public Refreshable reportListener;
    public volatile boolean inBackground;
    public volatile boolean initialized;
    public volatile boolean isLaunching;
    public volatile ConcurrentHashMap<String, Long> startTimeMap = new ConcurrentHashMap<>();
    public volatile ConcurrentHashMap<String, Long> consumeTimeMap = new ConcurrentHashMap<>();
    // Starts true, and isReady returns false whenever it is cleared.
    public volatile AtomicBoolean ready = new AtomicBoolean(true);
    public volatile AtomicBoolean started = new AtomicBoolean(false);

    public AppLaunchRecorderImpl() {}

    @Override
    public void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // DelayedInitTask runs on the main thread 500 ms after init.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedInitTask(this), 500L);
    }

    @Override
    public void shutdown() {}

    // Clamps zero and negative gaps to 0 so that reversed or missing stamps produce no metric; for
    // example -30 gives 0 and 1200 gives 1200.
    public final int toInt(long ms) { return ms <= 0 ? 0 : (int) ms; }

    // True once every started event also has a consumed time.
    public final boolean isAllEventsConsumed() { return consumeTimeMap.size() == startTimeMap.size(); }

    @Override
    public boolean isReady() {
        if (!ready.get()) return false;
        // In the foreground the report waits for mainShowTime; a background launch is ready
        // without it.
        if (!inBackground && mainShowTime <= 0) {
            Logger2.log(4, "lanuch", null, "Not ready now!");
            return false;
        }
        return true;
    }

    @Override
    @WorkerThread
    public JSONObject fetchJson() {
        try {
            JSONObject root = new JSONObject();
            root.put("name", "app_start_stat");
            root.put("category", "metric");
            
            JSONArray actions = new JSONArray();
            
            JSONObject action = new JSONObject();
            JSONObject label = new JSONObject(); // Passed to action.label

            label.put("event_source", 1);
            label.put("sdk_version", "4001008");
            label.put("function", String.valueOf(launchType));

            JSONObject metricMap = new JSONObject();
            
            // Event durations are copied as they are; entries with an empty name are skipped.
            for (Map.Entry<String, Long> entry : consumeTimeMap.entrySet()) {
                String name = entry.getKey();
                Long time = entry.getValue();
                if (!TextUtils.isEmpty(name)) {
                    metricMap.put(name, time.longValue());
                    Logger2.debug("lanuch", "consumeTimeEvent: " + name + ":" + time.longValue());
                }
            }

            label.put("default_page", defaultPage);

            int startupTime = 0;
            if (appInitTime > 0) {
                // For example, appInitTime 1000 and splashShowTime 1800 give a startup_time of
                // 800.
                startupTime = toInt(splashShowTime - appInitTime);
            }
            if (startupTime > 0 && appInitTime > 0) {
                metricMap.put("startup_time", startupTime);
            }

            int adLoad = 0;
            if (adLoadTime > 0) {
                adLoad = toInt(adReadyTime - adLoadTime);
            }
            if (adLoad > 0 && adLoadTime > 0) {
                metricMap.put("ad_load_time", adLoad);
            }

            int adShow = 0;
            if (adShowTime > 0) {
                adShow = toInt(adEndTime - adShowTime);
            }
            // With adShowTime 2000, adEndTime 5000 and adEnterTime 4500, the end gap of 3000
            // passes the check, but 2500 is reported because a recorded enter time takes
            // precedence. An adType of 0 or 4 becomes 5, and no ad shown forces 4.
            if (adShow > 0 && adShowTime > 0) {
                if (adEnterTime > 0) {
                    adShow = toInt(adEnterTime - adShowTime);
                }
                metricMap.put("ad_show_time", adShow);
                if (adType == 0 || adType == 4) {
                    adType = 5;
                }
            } else {
                adType = 4;
            }
            label.put("ad_type", adType);

            int renderTime = 0;
            // Uses render start to end when both exist; with no start it measures from
            // mainInitTime to the render end, or to mainShowTime if the end is missing; with a
            // start but no end it measures to mainShowTime.
            if (mainRenderStartTime > 0 && mainRenderEndTime > 0) {
                renderTime = toInt(mainRenderEndTime - mainRenderStartTime);
            } else if (mainRenderStartTime <= 0) {
                long end = mainRenderEndTime > 0 ? mainRenderEndTime : mainShowTime;
                renderTime = toInt(end - mainInitTime);
            } else {
                renderTime = toInt(mainShowTime - mainRenderStartTime);
            }
            if (renderTime > 0 && (mainInitTime > 0 || mainRenderStartTime > 0)) {
                metricMap.put("homepage_render_time", renderTime);
            }

            int allTime = 0;
            if (mainShowTime > 0 && appInitTime > 0) {
                allTime = toInt(mainShowTime - appInitTime);
            }
            if (allTime > 0 && appInitTime > 0) {
                // The gap between leaving the ad and starting the main page is removed. For
                // example, appInit 1000 and mainShow 9000 give 8000, and adEnter 4000 with
                // mainInit 6000 takes away 2000, leaving 6000.
                if (adEnterTime > 0 && mainInitTime - adEnterTime > 0) {
                    allTime = toInt(allTime - (mainInitTime - adEnterTime));
                }
                metricMap.put("app_start_all_time", allTime);
            }

            int loadData = 0;
            if (mainLoadDataEndTime > 0 && mainLoadDataTime > 0) {
                loadData = toInt(mainLoadDataEndTime - mainLoadDataTime);
            }
            if (loadData > 0 && mainLoadDataTime > 0) {
                metricMap.put("homepage_load_time", loadData);
            }

            int firstActivity = 0;
            if (firstActivityTime > 0 && appInitTime > 0) {
                firstActivity = toInt(firstActivityTime - appInitTime);
            }
            if (firstActivity > 0 && appInitTime > 0) {
                metricMap.put("first_activity_time", firstActivity);
            }

            // The array holds a reference to action, so the label and metric added afterward still
            // appear in root.
            actions.put(action);
            action.put("label", label);
            action.put("metric", metricMap);
            root.put("actions", actions);

            Logger2.debug("lanuch", "report over");
            Logger2.debug("lanuch", "splashShowTimestamp:" + splashShowTime + ",appInitTimestamp:" + appInitTime + 
                    ",adReadyTimestamp:" + adReadyTime + ",adLoadTimestamp:" + adLoadTime + 
                    ",adEnterTimestamp:" + adEnterTime + ",adEndTimestamp:" + adEndTime + 
                    ",mainRenderStartTimestamp:" + mainRenderStartTime + ",mainRenderEndTimestamp:" + mainRenderEndTime + 
                    ",adShowTimestamp:" + adShowTime + ",mainShowTimestamp:" + mainShowTime + 
                    ",mainInitTimestamp:" + mainInitTime + ",mainLoadDataEndTimestamp:" + mainLoadDataEndTime + 
                    ",mainLoadDataTimestamp:" + mainLoadDataTime + ",default_page:" + defaultPage + ",launchType:" + launchType);
            
            Logger2.log(3, "lanuch", null, Intrinsics.stringPlus("json:", root));

            return root;
        } catch (Throwable thrown) {
            // Any failure, including a checked JSONException, is rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressLint({"RestrictedApi"})
    public final void registerWindowCallback(Activity activity) {
        try {
            // The window callback is wrapped only long enough to see the first focus change, then
            // the original is put back.
            Window.Callback originalCallback = activity.getWindow().getCallback();
            if (originalCallback != null) {
                activity.getWindow().setCallback(new WindowCallbackWrapper(originalCallback) {
                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        super.onWindowFocusChanged(hasFocus);
                        // Only the first focus gained while in the foreground is recorded, and
                        // restoring the original callback ends the wrapping.
                        if (!inBackground && firstActivityTime <= 0) {
                            firstActivityTime = SystemClock.elapsedRealtime();
                            activity.getWindow().setCallback(originalCallback);
                        }
                    }
                });
            } else {
                Logger2.error("lanuch", Intrinsics.stringPlus("awc is ", activity.getWindow().getCallback()));
            }
        } catch (Throwable t) {
            Logger2.log(6, "lanuch", t, "register failure");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        if (!initialized) {
            // The second check inside the lock lets only the first created activity pass, even
            // when two threads race.
            synchronized (this) {
                if (initialized) {
                    return;
                }
                initialized = true;
            }
            // Off the main thread, the work is handed to ReportObserver on the activity's UI
            // thread; on the main thread the callback is registered directly.
            if (!Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
                activity.runOnUiThread(new ReportObserver(this, activity));
            } else {
                registerWindowCallback(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Once the home data has finished loading, pausing any activity triggers a report refresh.
        if (mainLoadDataEndTime > 0 && reportListener != null) {
            reportListener.refresh();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(outState, "outState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        startedActivities.add(activity.hashCode());
        // A size of 1 means the first visible activity; appInitTime is set only once and only
        // while isLaunching is true.
        if (startedActivities.size() == 1) {
            started.getAndSet(true);
            if (isLaunching && appInitTime <= 0) {
                appInitTime = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        startedActivities.remove(activity.hashCode());
        // Going to the background counts only if the main page was never shown; a user launch type
        // of 1 is then relabelled 3.
        if (startedActivities.isEmpty() && mainShowTime <= 0) {
            inBackground = true;
            if (launchType == 1) {
                launchType = 3;
            }
            if (reportListener != null) {
                reportListener.refresh();
            }
        }
    }

    // Rethrows checked exceptions (such as JSON errors) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the throwable escapes as it is, and the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
