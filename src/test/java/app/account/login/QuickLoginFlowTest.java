package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.AccountConfig;
import app.community.util.LoginHelper;
import com.milera.account.activity.AccountQuickLoginActivity;
import com.milera.community.start.AppStart;
import lib.member.account.AccountSdk;
import account.model.UserInfo;
import app.account.api.ApiResult;
import app.account.api.RetrofitFactory;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** One-click carrier login from a gated link, and its passport call's rules (/app/getAppLogin.do). */
@RunWith(RobolectricTestRunner.class)
public class QuickLoginFlowTest {

    private StandInServer server;
    private LoginModel model;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        model = new LoginModel(RuntimeEnvironment.getApplication());
    }

    @After
    public void noSim() {
        com.g.gysdk.GYManager.simPhone = null;
        com.g.gysdk.GYManager.carrierToken = null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
    }

    /** The params QuickLoginCoroutine posts: the carrier token and GY uid, encrypted under "key". */
    private ApiResult<UserInfo> quickLogin(String authToken, String gyUid) throws Exception {
        HashMap<String, String> params = model.commonParams();
        params.put("authToken", authToken);
        params.put("gyuid", gyUid);
        params.put("appId", "YOUR_APP_ID");
        Map<String, String> form = new HashMap<>();
        form.put("key", model.encrypt(new Gson().toJson(params)));
        form.put("app", "sampleapp");
        return await(c -> new QuickLoginLambda(model, RetrofitFactory.instance.getService(AccountConfig.getPassportHost(), true), form).invoke(c));
    }

    @Test
    public void gatedLinkWithACarrierNumberSignsInWithOneClick() throws Exception {
        server = LoginStart.backend("13900003333");
        server.accounts().addAccount("13900003333", null, "carrier");
        LoginStart.start(server);

        LoginStart.openLink("zcoolcommunity://product/publish");
        AccountQuickLoginActivity quick = LoginStart.show(AccountQuickLoginActivity.class,
                LoginStart.started(AccountQuickLoginActivity.class)).get();
        AppStart.waitUntil("the masked number", () -> "139****3333".contentEquals(quick.getDataBinding().tvPhoneNumber.getText()));
        quick.getDataBinding().accountAgreement.chbAgreeRule.performClick();
        quick.getDataBinding().tvLoginBtn.performClick();

        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && quick.isFinishing());
        UserInfo user = AccountSdk.getCurrentUser(quick);
        assertTrue(server.accounts().isSignedIn(user.getAppToken()));
        assertEquals("139****3333", user.getPhone());
    }

    @Test
    public void carrierTokenIsUsedOnceAndAnUnknownOneIsRefused() throws Exception {
        int uid = server.accounts().addAccount("13900004444", null, "existing");
        String token = server.accounts().carrierToken("13900004444");

        ApiResult<UserInfo> first = quickLogin(token, "gy-uid-2");
        assertTrue(first.getMsg(), first.isSuccessful());
        assertEquals(String.valueOf(uid), first.getData().getMeituUid());
        assertFalse(first.getData().isRegistered());

        ApiResult<UserInfo> again = quickLogin(token, "gy-uid-2");
        assertFalse(again.isSuccessful());
        assertNull(again.getData());
        assertFalse(quickLogin("not-a-carrier-token", "gy-uid-2").isSuccessful());
    }
}
