/*
 * Reads a URL typed into the debug input screen and opens it in a web view, then closes the
 * screen. Repeat clicks within one second are dropped using a timestamp tag on the clicked view.
 */
package app.community.debug.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.common.ToastUtil;
import app.outline.StringFormatter;
import app.script.ActivityLauncher;

import com.milera.account.R;
import com.milera.community.ui.debug.view.InputUrlActivity;

import kotlin.text.StringsKt;

public final class InputUrlClickListener implements View.OnClickListener {

    public final View v;
    public final InputUrlActivity activity;

    public InputUrlClickListener(View v, int position, InputUrlActivity activity) {
        this.v = v;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        View v = this.v;
        int clickedTimeTag = R.id.id_click_to;
        Object tag = v.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.v, clickedTimeTag, it, "it");
        // Either a null view or empty text ends the click with no action and no toast.
        AppCompatEditText tv_input_url = (AppCompatEditText) activity.getCachedView(com.milera.community.R.id.tv_input_url);
        String url;
        if (tv_input_url != null && !TextUtils.isEmpty(url = String.valueOf(
                tv_input_url.getText()))) {
            if (StringsKt.startsWith(url, "http", true)) {
                ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, activity, url, false,
                        null, false, false, false, false, false, false, null, 1022);
                // The input screen is closed only after the web view has been launched. A rejected
                // URL keeps it open so the text can be corrected.
                activity.finish();
            } else {
                ToastUtil.showToast("url不合规");
            }
        }
    }
}
