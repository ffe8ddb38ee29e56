/*
 * Shows a prompt that offers to open the system notification settings for this app. The close
 * button or the back key dismisses it, and the notify button calls the static
 * openNotificationSettings and then dismisses it. openNotificationSettings builds a single Intent,
 * picks either the per-app notification settings screen or the app details screen depending on the
 * device, and logs and swallows any failure to launch it.
 */
package com.im.imui.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;

import app.im.util.PermissionIntentKt;
import app.pug.config.Logger2;

public class TurnOnNotificationDialog extends SecureAlertDialog implements View.OnClickListener {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.im.imui.R.id.btn_close) {
            dismiss();
        } else if (id == com.im.imui.R.id.btn_notify_me) {
            Activity ownerActivity = getOwnerActivity();
            // Settings are opened only when the owner activity exists and is neither finishing nor
            // destroyed. In every other case the click does nothing and the dialog stays open.
            if (ownerActivity != null && !ownerActivity.isFinishing()) {
                if (ownerActivity.isDestroyed()) {
                    return;
                }
                openNotificationSettings(ownerActivity);
                dismiss();
            }
        }
    }

    protected TurnOnNotificationDialog() {
        super(null, 0);
    }

    public static void openNotificationSettings(@NonNull Activity activity) {
        try {
            Intent intent = new Intent();
            // Starts the settings screen in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // This one device model is sent to the app details page instead of the notification settings
            boolean isMeizu2 = Build.MANUFACTURER.equalsIgnoreCase("meitu") && Build.PRODUCT.equalsIgnoreCase("t9");

            if (!isMeizu2) {
                // Usual path: the per-app notification settings screen, with the app identified by
                // the standard package-name extra.
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            } else if (!isMeizu2) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            } else {
                // Fallback for the matched device: the app details page, addressed by a URI of the
                // form "package:" plus the package name. The helper call attaches the
                // notification-policy permission to the same intent.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));

                PermissionIntentKt.addOppoPermissionHighlight(intent, new String[]{
                        Manifest.permission.ACCESS_NOTIFICATION_POLICY
                });
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any exception from building or starting the intent, such as no activity resolving
            // it, is logged at debug level and swallowed, so callers never see a failure.
            Logger2.d("TurnOnNotificationDialog", "can not open notification setting activity!", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.im.imui.R.layout.imui_turn_on_notification_dialog_layout);
        // Both buttons route to onClick, which tells them apart by these same ids.
        findViewById(com.im.imui.R.id.btn_close).setOnClickListener(this);
        findViewById(com.im.imui.R.id.btn_notify_me).setOnClickListener(this);
    }
}
