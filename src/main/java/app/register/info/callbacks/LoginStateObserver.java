/*
 * Reacts to a login result. On true, it copies the signed-in user's tokens and ids into the app
 * config and moves the activity on to category choice; on false, it shows a network-error toast.
 */
package app.register.info.callbacks;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;
import app.config.AppConfig;
import app.base.util.ViewUtils;

import lib.member.account.AccountSdk;
import account.model.UserInfo;

import com.milera.community.R;
import com.milera.community.ui.registerinfo.view.RegisterUserInfoActivity;

public final class LoginStateObserver implements Observer {
    public final RegisterUserInfoActivity activity;

    public LoginStateObserver(final RegisterUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(final Object value) {
        final RegisterUserInfoActivity activity = this.activity;
        final Boolean b = (Boolean) value;
        // An emitted null would fail when unboxed here.
        if (b) {
            final UserInfo currentUser = AccountSdk.getCurrentUser(activity);
            // With no current user the config is left unchanged, but the activity still moves on.
            if (currentUser != null) {
                AppConfig.loginToken = currentUser.getMeituAccessToken();
                AppConfig.accessToken = currentUser.getAppToken();
                AppConfig.guestId = currentUser.getMeituUid();
                // parseInt throws NumberFormatException for a uid that is not a plain decimal
                // integer, and that happens before the fragment switch below runs.
                AppConfig.buildType = Integer.parseInt(currentUser.getCommunityUid());
            }
            activity.showChooseCategoryFragment();
        } else {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
        }
    }
}
