/*
 * Looks up the system NotificationManager from AppConfig.application when created; ContextCompat
 * returns null if unavailable.
 */
package app.community.util.notify;

import android.app.NotificationManager;

import androidx.core.content.ContextCompat;

import app.config.AppConfig;

public class NotificationServiceHolder {

    public final NotificationManager notificationManager = ContextCompat.getSystemService(
            AppConfig.application,
            NotificationManager.class);
}
