package account.events;

import account.events.types.ActivityEvent;
import account.events.types.CancelEvent;
import account.events.types.ExitEvent;
import account.events.types.LoginEvent;
import account.events.types.LoginFinishEvent;

import d.l.b.i_2;

/**
 * One handler per account event type: activity signal, cancel, login finish, login and exit. None
 * acts on its event beyond the i_2.f call.
 */
public class AccountEventHandler {

    public void onSignalEvent(ActivityEvent event) {
        i_2.f(event, "event");
    }

    public void onAccountEvent(CancelEvent event) {
        i_2.f(event, "event");
    }

    public void onLoginFinish(LoginFinishEvent loginFinishEvent) {
        i_2.f(loginFinishEvent, "loginFinishEvent");
    }

    public void onLogin(LoginEvent loginEvent) {
        i_2.f(loginEvent, "loginEvent");
    }

    public void onLogout(ExitEvent logoutEvent) {
        i_2.f(logoutEvent, "logoutEvent");
    }

}
