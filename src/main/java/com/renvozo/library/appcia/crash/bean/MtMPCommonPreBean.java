/*
 * Carries custom parameters and five strings (activity history, fd list, thread info, current
 * activity and an in-memory log) across a Parcel. writeToParcel writes the map and then the five
 * strings. The Parcel constructor reads them back in that same order, so both lists must change
 * together. updateCustomParams swaps in the crash collector's map, and CREATOR rebuilds instances
 * through the Parcel constructor.
 */
package com.renvozo.library.appcia.crash.bean;

import android.os.Parcel;
import android.os.Parcelable;

import crash.collector.MtCrashCollector;
import app.crash.collect.CrashCollector;

import java.util.HashMap;
import java.util.Map;

public class MtMPCommonPreBean implements Parcelable {
    private Map<String, String> customParams = new HashMap<>();
    private String activityHistory;
    private String fdList;
    private String threadInfo;
    private String currentActivity = "";
    private String cacheLogInMemory;
    public static final Creator CREATOR = new Creator();

    public final Map<String, String> getCustomParams() {
        return this.customParams;
    }

    public final void setCustomParams(Map<String, String> customParams) {
        this.customParams = customParams;
    }

    // Takes the custom parameters currently held by the crash collector.
    public final void updateCustomParams() {
        // The cast throws ClassCastException if callback is not a CrashCollector, and a null
        // callback throws NullPointerException. The assignment shares the collector's map rather
        // than copying it, so later changes on either side show in both.
        CrashCollector collector = (CrashCollector) MtCrashCollector.callback;
        this.customParams = collector.customParams;
    }

    public final String getActivityHistory() {
        return this.activityHistory;
    }

    public final void setActivityHistory(String activityHistory) {
        this.activityHistory = activityHistory;
    }

    public final String getFdList() {
        return this.fdList;
    }

    public final void setFdList(String fdList) {
        this.fdList = fdList;
    }

    public final String getThreadInfo() {
        return this.threadInfo;
    }

    public final void setThreadInfo(String threadInfo) {
        this.threadInfo = threadInfo;
    }

    public final String getCurrentActivity() {
        return this.currentActivity;
    }

    public final void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public final String getCacheLogInMemory() {
        return this.cacheLogInMemory;
    }

    public final void setCacheLogInMemory(String cacheLogInMemory) {
        this.cacheLogInMemory = cacheLogInMemory;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeMap(this.customParams);
        parcel.writeString(this.activityHistory);
        parcel.writeString(this.fdList);
        parcel.writeString(this.threadInfo);
        parcel.writeString(this.currentActivity);
        parcel.writeString(this.cacheLogInMemory);
    }

    public MtMPCommonPreBean(Parcel parcel) {
        this();
        ClassLoader classLoader = this.getClass().getClassLoader();
        // customParams is the HashMap from the field initializer at this point, and readMap adds
        // the parceled entries to it.
        parcel.readMap(this.customParams, classLoader);
        this.activityHistory = parcel.readString();
        this.fdList = parcel.readString();
        this.threadInfo = parcel.readString();
        String activity = parcel.readString();
        // Only currentActivity is normalised: a null read becomes an empty string, while the other
        // strings may stay null.
        if (activity == null) {
            activity = "";
        }

        this.currentActivity = activity;
        this.cacheLogInMemory = parcel.readString();
    }

    public MtMPCommonPreBean() {
    }

    public static final class Creator implements android.os.Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MtMPCommonPreBean(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            // Every slot of the returned array starts null.
            return new MtMPCommonPreBean[size];
        }
    }
}
