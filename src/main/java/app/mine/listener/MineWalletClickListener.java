/*
 * Opens the wallet web page from the profile fragment and sends a personal_center_more_popup_click
 * analytics event with click_type my_wallet. Clicks within 1000 ms of the time in the view's tag
 * are ignored.
 */
package app.mine.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.mine.vm.MineViewModel;
import app.script.ActivityLauncher;
import app.net.url.UrlBuilder;
import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import java.util.HashMap;

public final class MineWalletClickListener implements View.OnClickListener {
    public final View $view;
    public final MineFragment fragment;

    public MineWalletClickListener(View view, int i, MineFragment mineFragment) {
        this.$view = view;
        this.fragment = mineFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long) || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.recordClick(this.$view, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // Opens walletHost through openWebViewDefault; the final 1022 argument is passed as it
            // stands along with the other fixed flags.
            ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, this.fragment.requireActivity(), UrlBuilder.walletHost, false, null, false, false, false, false, false, false, null, 1022);
            HashMap<String, Object> hashMap = new HashMap<>();
            // user_id is filled from getAccountType, not from the profile, and is turned into a
            // string.
            hashMap.put("user_id", String.valueOf(((MineViewModel) this.fragment.getViewModel()).getAccountType()));
            ProfileEntity profile = ((MineViewModel) this.fragment.getViewModel()).getProfile();
            // With no profile, String.valueOf gives the text "null", so the key is always present
            // in the event.
            hashMap.put("user_name", String.valueOf(profile != null ? profile.getUsername() : null));
            hashMap.put("click_type", "my_wallet");
            // The event is sent after the page launch, so it is tracked even though the web page
            // has already been requested.
            ViewUtils.trackEvent("personal_center_more_popup_click", hashMap);
        }
    }
}
