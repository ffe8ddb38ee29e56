/*
 * Routes an edit-profile click in one of two ways. A user with no bound phone gets a login prompt.
 * Any other user gets the profile edit web page under the mobile host, and "edit_profile" is
 * tracked.
 */
package app.mine.listener;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineFragment;

import app.base.util.ViewUtils;
import app.script.ActivityLauncher;
import app.community.util.LoginHelper;
import app.net.url.UrlBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class EditProfileClickListener implements View.OnClickListener {
    public final View view;
    public final MineFragment fragment;
    public EditProfileClickListener(View view, int time, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        // ignore repeated clicks within one second
        final Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag < 1000)) {
            return;
        }
        // The time is set before the phone check, so the login-prompt path also blocks clicks for
        // the next second.
        view.setTag(R.id.common_tag_id_view_clicked_current_time,
            System.currentTimeMillis());
        if (!LoginHelper.hasBoundPhone()) {
            final FragmentActivity activity = this.fragment.requireActivity();
            // The prompt needs an AppCompatActivity that ViewUtils.isActivityAlive accepts;
            // otherwise the click does nothing.
            if (activity instanceof AppCompatActivity) {
                if (ViewUtils.isActivityAlive(activity)) {
                    LoginHelper.INSTANCE.showLoginIfNeeded(activity, true);
                }
            }
        }
        else {
            // The URL is the mobile host with "/my/edit-info" appended, and the boolean and null
            // arguments are passed as they stand.
            ActivityLauncher.Companion.openWebView(
                this.fragment.requireActivity(),
                Intrinsics.stringPlus(UrlBuilder.mobileHost, "/my/edit-info"),
                true, null, false, false, true, false, false, true, null);
            // Tracking happens only on the bound-phone path, after the page is opened.
            this.fragment.trackPersonalCenterClick("edit_profile");
        }
    }
}
