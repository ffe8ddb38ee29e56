/*
 * Immutable event describing a login: the Activity involved, a register flag and the login method.
 * The constructor null-checks the activity, the method and the platform string; when a pending
 * callback exists, AccountBridgeImpl answers with code 0.
 */
package account.events.types;

import android.app.Activity;

import com.milera.account.bean.AccountLoginMethod;

import kotlin.jvm.internal.Intrinsics;

public final class LoginEvent {

    public final Activity activity;
    public final boolean isRegister;
    public final AccountLoginMethod loginMethod;

    public LoginEvent(Activity activity, boolean isRegister, AccountLoginMethod loginMethod, String loginPlatform) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(loginMethod, "loginMethod");
        Intrinsics.checkNotNullParameter(loginPlatform, "loginPlatform");
        this.activity = activity;
        this.isRegister = isRegister;
        this.loginMethod = loginMethod;
    }
}
