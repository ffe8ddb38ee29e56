package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.community.util.LoginHelper;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.WebViewActivity;
import com.milera.community.content.ContentTestSupport;

import lib.member.account.AccountSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job 7 (login entry decision) and job 13 (the account's web pages) as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    private ContentTestSupport support;
    private FragmentActivity page;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void signedOutGatedActionOpensSmsLoginWithoutACarrierNumber() {
        assertFalse(LoginHelper.INSTANCE.ensureLogin(page));

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginSmsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signedInGatedActionGoesOn() throws Exception {
        support.signIn("13700001010", "member");

        assertTrue(LoginHelper.INSTANCE.ensureLogin(page));
        assertEquals(null, Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void identityEditOpensTheAccountWebPage() {
        AccountSdk.openIdentityEdit(page);

        Intent started = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").endsWith("#/identity-edit"));
    }
}
