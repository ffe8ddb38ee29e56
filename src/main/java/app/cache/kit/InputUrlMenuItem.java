/*
 * Debug menu entry with the launcher icon and the open-webview label; perform opens
 * InputUrlActivity and returns true.
 */
package app.cache.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.community.ui.debug.view.InputUrlActivity;

public final class InputUrlMenuItem extends BaseMenuItem {

    public final int getIcon() {
        return R.mipmap.ic_launcher;
    }

    public final int getName() {
        return R.string.text_open_webview;
    }

    @Override
    public boolean perform(@NonNull Activity activity) {
        final Context context = (Context) activity;
        // The activity itself is the start context, so the new screen opens in the caller's task
        // without FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, InputUrlActivity.class));
        return true;
    }
}
