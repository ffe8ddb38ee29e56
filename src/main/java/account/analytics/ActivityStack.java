/*
 * Holds two static, unsynchronized lists of AppCompatActivity instances. INSTANCE is null, so
 * callers must reach the lists statically.
 */
package account.analytics;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public final class ActivityStack {
    public static final ActivityStack INSTANCE = null;
    public static final ArrayList<AppCompatActivity> activities = new ArrayList();
    public static final ArrayList<AppCompatActivity> pendingActivities = new ArrayList();
}
