package app.crash.monitor;

import android.app.Activity;

import java.util.LinkedList;

/** The Activities alive in this process, oldest first, and whether one of them is started. */
public final class ActivityStack {
    public static final ActivityStack instance = new ActivityStack();

    public LinkedList<Activity> activities;
    public int startedCount;

    private ActivityStack() {
    }
}
