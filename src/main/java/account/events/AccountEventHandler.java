package account.events;

import account.events.types.ActivityEvent;
import account.events.types.CancelEvent;
import account.events.types.ExitEvent;
import account.events.types.LoginEvent;
import account.events.types.LoginFinishEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * One handler per account event type: activity signal, cancel, login finish, login and exit. None
 * acts on its event beyond the Intrinsics.checkNotNullParameter call.
 */
public class AccountEventHandler {

    public void onSignalEvent(ActivityEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    public void onAccountEvent(CancelEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
    }

    public void onLoginFinish(LoginFinishEvent loginFinishEvent) {
        Intrinsics.checkNotNullParameter(loginFinishEvent, "loginFinishEvent");
    }

    public void onLogin(LoginEvent loginEvent) {
        Intrinsics.checkNotNullParameter(loginEvent, "loginEvent");
    }

    public void onLogout(ExitEvent logoutEvent) {
        Intrinsics.checkNotNullParameter(logoutEvent, "logoutEvent");
    }

}
