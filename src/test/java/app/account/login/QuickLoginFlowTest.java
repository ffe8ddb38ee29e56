package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.AccountConfig;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** Job 8: the one-click carrier login's passport call (/app/getAppLogin.do) as QuickLoginCoroutine makes it. */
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
    public void oneClickLoginSignsInTheSimsNumber() throws Exception {
        String token = server.accounts().carrierToken("13900003333");

        ApiResult<UserInfo> result = quickLogin(token, "gy-uid-1");

        assertTrue(result.getMsg(), result.isSuccessful());
        UserInfo user = result.getData();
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
