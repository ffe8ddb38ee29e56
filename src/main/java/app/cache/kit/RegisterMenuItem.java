/*
 * Debug menu entry with the launcher icon and the register label; perform starts
 * RegisterUserInfoActivity from the given activity.
 */
package app.cache.kit;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.ui.registerinfo.view.RegisterUserInfoActivity;

public final class RegisterMenuItem extends BaseMenuItem {

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_register;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        final Intent intent = new Intent(activity, RegisterUserInfoActivity.class);
        activity.startActivity(intent);
        // Returns true, the same as the other menu items, whatever the launch does.
        return true;
    }
}
