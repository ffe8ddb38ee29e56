package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import account.model.AccountPolicy;
import account.util.AgreementUtils;
import app.community.util.LoginHelper;

import com.milera.account.activity.LoginPasswordActivity;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.LoginSmsFragment;
import com.milera.account.activity.WebViewActivity;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.ui.publish.view.PublishWorkActivity;

import lib.member.account.AccountSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

/**
 * From the app's start: a login-gated link on the main screen opens the
 * login the entry decision picks; signing in there goes on with the gated action.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    private StandInServer server;
    private ActivityController<? extends Activity> main;

    @Before
    public void setUp() throws Exception {
        server = LoginStart.backend();
        main = LoginStart.start(server);
    }

    /** The publish link needs a signed-in user: without a carrier number, SMS login opens. */
    private ActivityController<LoginSmsActivity> gatedLinkOpensSmsLogin() throws Exception {
        // the link's screen, then the login screen, cover the main screen
        main.pause();
        LoginStart.openLink("zcoolcommunity://product/publish");
        Intent login = LoginStart.started(LoginSmsActivity.class);
        return LoginStart.show(LoginSmsActivity.class, login);
    }

    private static LoginSmsFragment phoneStep(LoginSmsActivity sms) throws InterruptedException {
        AppStart.waitUntil("the phone step", () -> LoginStart.step(sms) instanceof LoginSmsFragment);
        return (LoginSmsFragment) LoginStart.step(sms);
    }

    @Test
    public void signedOutGatedLinkOpensSmsLoginWithoutACarrierNumber() throws Exception {
        ActivityController<LoginSmsActivity> sms = gatedLinkOpensSmsLogin();

        LoginSmsFragment phone = phoneStep(sms.get());
        assertTrue(phone.getDataBinding().btnGetSmsCode.isShown());
        assertFalse(LoginHelper.isLoggedIn());
    }

    @Test
    public void smsCodeLoginGoesOnToTheGatedAction() throws Exception {
        server.accounts().addAccount("13800001111", null, "smsuser");
        LoginSmsActivity sms = gatedLinkOpensSmsLogin().get();

        LoginStart.smsLogin(sms, server, "13800001111");

        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.isFinishing());
        assertTrue(server.accounts().isSignedIn(AccountSdk.getCurrentUser(sms).getAppToken()));
        main.resume();
        LoginStart.started(PublishWorkActivity.class);
    }

    /** Once the SMS login closed, cancelled or signed in, the tab links switch the main screen's tab. */
    @Test
    public void tabLinksSwitchTheTabOnceTheLoginClosed() throws Exception {
        server.accounts().addAccount("13800004545", null, "tabber");
        main.get().findViewById(com.milera.community.R.id.mainTabMine).performClick();
        ActivityController<LoginSmsActivity> cancelled = LoginStart.over(main, LoginSmsActivity.class);
        cancelled.get().getDataBinding().ivBack.performClick();
        LoginStart.back(cancelled, main);
        LoginStart.openLink("zcoolcommunity://home?tab=message");
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main.get(), "IMMessageFragment") != null);
        // a visitor's Mine link asks for the login first
        LoginStart.openLink("zcoolcommunity://home?tab=mine");
        ActivityController<LoginSmsActivity> signedIn = LoginStart.over(main, LoginSmsActivity.class);
        LoginStart.smsLogin(signedIn.get(), server, "13800004545");
        LoginStart.back(signedIn, main);
        // the router drops the same link within a second (of the wall clock) as a double tap
        Thread.sleep(1100);
        LoginStart.openLink("zcoolcommunity://home?tab=message");
        AppStart.waitUntil("the message tab", () -> AppStart.visibleFragment(main.get(), "IMMessageFragment") != null);
        LoginStart.openLink("zcoolcommunity://home?tab=mine");
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main.get(), "MineFragment") != null);
    }

    @Test
    public void passwordLinkOnTheSmsScreenSignsInWithThePassword() throws Exception {
        server.accounts().addAccount("13900003333", "s3cret", "ann");
        LoginSmsFragment phone = phoneStep(gatedLinkOpensSmsLogin().get());

        phone.getDataBinding().tvPasswordLogin.performClick();
        LoginPasswordActivity password = LoginStart.show(LoginPasswordActivity.class, LoginStart.started(LoginPasswordActivity.class)).get();
        password.getDataBinding().etUsername.setText("13900003333");
        password.getDataBinding().etPassword.setText("wrong");
        password.getDataBinding().agreementLayout.chbAgreeRule.performClick();
        password.getDataBinding().btnLogin.performClick();
        AppStart.waitUntil("the refusal", () -> AppStart.called(server, "POST /login_jsonp_active.do"));
        AppStart.waitUntil("the refusal shown", () -> password.getDataBinding().tvErrorHint.getText().length() > 0);
        assertFalse(LoginHelper.isLoggedIn());

        password.getDataBinding().etPassword.setText("s3cret");
        password.getDataBinding().btnLogin.performClick();

        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && password.isFinishing());
        assertEquals("ann", AccountSdk.getCurrentUser(password).getUsername());
    }

    @Test
    public void feedbackOnTheLoginScreenOpensTheAccountWebPage() throws Exception {
        LoginSmsActivity sms = gatedLinkOpensSmsLogin().get();

        sms.getDataBinding().tvFeedback.performClick();

        Intent web = LoginStart.started(WebViewActivity.class);
        assertEquals(AccountSdk.getFeedbackHost(), web.getStringExtra("url"));
    }

    @Test
    public void eachPolicyNameOnTheSmsScreenOpensItsPage() throws Exception {
        TextView line = phoneStep(gatedLinkOpensSmsLogin().get()).getDataBinding().accountAgreement.tvLoginAgreement;
        Spanned text = (Spanned) line.getText();

        for (AccountPolicy policy : AgreementUtils.agreements) {
            int at = text.toString().indexOf(policy.name);
            ClickableSpan[] links = text.getSpans(at, at + policy.name.length(), ClickableSpan.class);
            assertEquals(policy.name, 1, links.length);
            links[0].onClick(line);
            assertEquals(policy.url, LoginStart.started(WebViewActivity.class).getStringExtra("url"));
        }
    }

    @Test
    public void signedInGatedActionGoesOn() throws Exception {
        new ContentTestSupport().signIn("13700001010", "member");
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(LoginHelper.INSTANCE.ensureLogin(page));
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void identityEditOpensTheAccountWebPage() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AccountSdk.openIdentityEdit(page);

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("#/identity-edit"));
    }
}
