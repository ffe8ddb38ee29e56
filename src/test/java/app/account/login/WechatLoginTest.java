package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.community.util.LoginHelper;

import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.start.AppStart;
import com.milera.community.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import lib.member.account.AccountSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * On the login screen the user signs in with WeChat. WeChat answers the app's
 * WXEntryActivity with an authorization code; the app exchanges it at WeChat's sign-in API (the
 * stand-in server) for the user's union id and signs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {

    private static void wechatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.state = "app_login";
        resp.code = code;
        Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get().onResp(resp);
    }

    @Test
    public void aWechatCodeSignsInOnceAndAnUnknownOneIsRefused() throws Exception {
        StandInServer server = LoginStart.backend();
        LoginStart.start(server).pause();
        LoginStart.openLink("zcoolcommunity://product/publish");
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();

        wechatAnswers("not-issued");
        AppStart.waitUntil("the refused exchange", () -> AppStart.called(server, "GET /sns/oauth2/access_token"));
        assertFalse(AppStart.called(server, "POST /thirdLogin_api.do"));
        assertFalse(LoginHelper.isLoggedIn());

        wechatAnswers(server.accounts().wechatCode("wx-union-11"));
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn());
        assertTrue(server.accounts().isSignedIn(AccountSdk.getCurrentUser(sms).getAppToken()));
        assertEquals("userwx-uni", AccountSdk.getCurrentUser(sms).getUsername());
    }
}
