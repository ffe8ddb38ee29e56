/*
 * Debug menu entry with the launcher icon and the custom-route label; perform builds an
 * EditRouterDialog on the activity and shows it.
 */
package app.cache.kit;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.community.dialog.callback.EditRouterDialog;

import com.milera.community.R;

public final class ShowDialogMenuItem extends BaseMenuItem {

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_custom_route;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        final EditRouterDialog editRouterDialog = new EditRouterDialog(activity);
        editRouterDialog.show();
        return true;
    }
}
