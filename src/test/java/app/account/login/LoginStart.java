package app.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.ViewModelProvider;

import account.analytics.AccountListeners;
import account.analytics.ActivityStack;
import account.analytics.AccountStore;
import app.account.init.AccountInitializer;
import app.account.init.AppInitializer;
import app.common.ActivityStageUtil;
import app.init.AppInitializers;
import app.net.url.AppMode;

import com.g.gysdk.GYManager;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.LoginSmsCodeFragment;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.community.start.AppStart;
import com.milera.community.web.mtscript.ExternalRedirectActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;

/**
 * The account tests' way in: the app started from its launcher, then a login-gated link (the
 * publish route) that sends a signed-out user to the login screen the entry decision picks.
 */
public final class LoginStart {

    private LoginStart() {
    }

    /** A fresh server, no open-screen ad, no carrier SIM, nobody signed in. */
    public static StandInServer backend() throws Exception {
        return backend(null);
    }

    /** As {@link #backend()}, with a SIM of this number (null: none) that the carrier issued a token for. */
    public static StandInServer backend(String simPhone) throws Exception {
        StandInServer server = AppStart.backend();
        server.store().switchOffOpenScreen();
        GYManager.simPhone = simPhone;
        GYManager.carrierToken = simPhone == null ? null : server.accounts().carrierToken(simPhone);
        AccountStore.userBean = null;
        return server;
    }

    /**
     * The launcher's main screen, once it asked for its route table. The account initializer ran
     * for the first test's Application only (the initializer list is static): its listeners are
     * dropped and it runs again for this test's Application, as a new process would (and the
     * static activity stack forgets the earlier tests' screens).
     */
    public static ActivityController<? extends Activity> start(StandInServer server) throws Exception {
        synchronized (AccountListeners.INSTANCE) {
            AccountListeners.listeners.clear();
        }
        // the utilities' Application (network state, toasts) is this test's one
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // the activity stack is static too: the earlier tests' main screens are gone
        ActivityStageUtil.INSTANCE.getActivities().clear();
        // and the account screens' own stacks
        ActivityStack.activities.clear();
        ActivityStack.pendingActivities.clear();
        // and the script executor's last-run times: the same link within a second of the earlier
        // test's is taken for a double tap and dropped
        app.script.ScriptExecutor.lastRunTimes.clear();
        // so is the view models' factory, made with the first test's Application: the login
        // screens' view models would store the user under that one
        java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        for (AppInitializer initializer : AppInitializers.initializers) {
            if (initializer instanceof AccountInitializer) {
                initializer.initialized = false;
                initializer.init2(RuntimeEnvironment.getApplication(), AppMode.defaultMode);
            }
        }
        ActivityController<? extends Activity> main = AppStart.coldStart();
        AppStart.waitUntil("the route table request", () -> AppStart.called(server, "GET /v4.0.1/common/scheme"));
        return main;
    }

    /** Opens a link from outside, through the manifest's deep-link Activity. */
    public static void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .setClassName(RuntimeEnvironment.getApplication(), ExternalRedirectActivity.class.getName());
        Robolectric.buildActivity(ExternalRedirectActivity.class, intent).setup();
    }

    /** The next Activity the app started whose class is cls; the ones started before it are passed over. */
    public static Intent started(Class<? extends Activity> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppStart.waitUntil(cls.getSimpleName(), () -> {
            Intent next;
            while ((next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** Shows the started Activity as the system would. */
    public static <T extends Activity> ActivityController<T> show(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Shows the screen the app started over under, as the system does: under is paused and stopped. */
    public static <T extends Activity> ActivityController<T> over(ActivityController<? extends Activity> under, Class<T> cls) throws InterruptedException {
        Intent intent = started(cls);
        under.pause();
        ActivityController<T> shown = show(cls, intent);
        under.stop();
        return shown;
    }

    /** Once the app finishes a screen, the system destroys it and brings back the one under it. */
    public static void back(ActivityController<? extends Activity> top, ActivityController<? extends Activity> under) throws InterruptedException {
        AppStart.waitUntil(top.get().getClass().getSimpleName() + " finishing", top.get()::isFinishing);
        top.pause().stop().destroy();
        under.restart().resume();
    }

    /** On the SMS login screen: the number, the agreement, the code the server sent, submit. */
    public static void smsLogin(LoginSmsActivity sms, StandInServer server, String phone) throws InterruptedException {
        AppStart.waitUntil("the phone step", () -> step(sms) instanceof LoginSmsFragment);
        LoginSmsFragment number = (LoginSmsFragment) step(sms);
        number.getDataBinding().etPhoneNumber.setText(phone);
        number.getDataBinding().accountAgreement.chbAgreeRule.performClick();
        number.getDataBinding().btnGetSmsCode.performClick();
        AppStart.waitUntil("the code step", () -> step(sms) instanceof LoginSmsCodeFragment);
        AppStart.waitUntil("the SMS code", () -> server.accounts().sentCode(phone) != null);
        LoginSmsCodeFragment code = (LoginSmsCodeFragment) step(sms);
        code.getDataBinding().etSmsCode.setText(server.accounts().sentCode(phone));
        code.getDataBinding().btnSubmit.performClick();
    }

    public static androidx.fragment.app.Fragment step(LoginSmsActivity sms) {
        return sms.getSupportFragmentManager().findFragmentById(com.milera.account.R.id.fly_content);
    }
}
