package com.milera.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.milera.community.content.ContentTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The account test screen shows login when signed out, the user and its actions when signed in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTestActivityTest {

    @Test
    public void buttonsFollowTheSignInState() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        AccountTestActivity signedOut = Robolectric.buildActivity(AccountTestActivity.class).setup().get();
        assertEquals(View.VISIBLE, signedOut.getDataBinding().btnLogin.getVisibility());
        assertEquals(View.GONE, signedOut.getDataBinding().btnLogout.getVisibility());
        assertEquals("", signedOut.getDataBinding().tvUser.getText().toString());

        support.signIn("13100002020", "tester");
        AccountTestActivity signedIn = Robolectric.buildActivity(AccountTestActivity.class).setup().get();

        assertEquals(View.GONE, signedIn.getDataBinding().btnLogin.getVisibility());
        assertEquals(View.VISIBLE, signedIn.getDataBinding().btnBindPhone.getVisibility());
        assertTrue(signedIn.getDataBinding().tvUser.getText().toString().contains("tester"));
    }
}
