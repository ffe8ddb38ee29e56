/*
 * Adapts a ContinueActionAfterLoginHelper.ActionCallback to three plain actions. Being logged in
 * runs loginAction. A required login opens AccountSdk.login for the stored activity.
 * onResumeNotLoggedIn runs fallbackAction, which may be null and is then skipped.
 */
package app.community.util;

import androidx.fragment.app.FragmentActivity;

import lib.member.account.AccountSdk;

import com.milera.community.utils.ContinueActionAfterLoginHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LoginActionCallback extends ContinueActionAfterLoginHelper.ActionCallback {

    public final FragmentActivity activity;
    public final Function0<Unit> loginAction;

    public final Function0<Unit> fallbackAction;

    public LoginActionCallback(FragmentActivity activity, Function0<Unit> loginAction,
                               Function0<Unit> fallbackAction) {
        this.activity = activity;
        this.loginAction = loginAction;
        this.fallbackAction = fallbackAction;
    }

    @Override
    public void onResumeNotLoggedIn() {
        if (fallbackAction != null) {
            fallbackAction.invoke();
        }
    }

    @Override
    public void onLoggedIn() {
        loginAction.invoke();
    }

    @Override
    public void onLoginRequired() {
        AccountSdk.login(activity, null);
    }
}
