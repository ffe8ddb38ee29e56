package app.market.webview.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.renvozo.webview.fragment.PermissionDeniedFragment;

/**
 * "Go to settings" of the permission-denied dialog: opens this app's page in the system settings,
 * where the user can grant the permission, and closes the dialog.
 */
public final class PermissionSettingsClickListener implements View.OnClickListener {

    public final PermissionDeniedFragment fragment;

    public PermissionSettingsClickListener(PermissionDeniedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        fragment.dismissAllowingStateLoss();
    }
}
