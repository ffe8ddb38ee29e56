package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import account.AccountConfig;
import account.analytics.AccountListeners;
import account.analytics.AccountStore;
import account.events.AccountEventHandler;
import account.events.types.ExitEvent;
import account.model.UserInfo;
import app.account.api.AccountApiService;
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

/** The passport calls of jobs 9-12, 15 and 17 as the login coroutines make them. */
@RunWith(RobolectricTestRunner.class)
public class PassportFlowsTest {

    private StandInServer server;
    private Application app;
    private LoginModel model;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        app = RuntimeEnvironment.getApplication();
        model = new LoginModel(app);
    }

    @SuppressWarnings("unchecked")
    private static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
    }

    private AccountApiService passport() {
        return RetrofitFactory.instance.getService(AccountConfig.getPassportHost(), true);
    }

    /** The form the login flows post: their params, encrypted, under "key". */
    private Map<String, String> form(Map<String, String> params) {
        HashMap<String, String> all = model.commonParams();
        all.putAll(params);
        HashMap<String, String> form = new HashMap<>();
        form.put("key", model.encrypt(new Gson().toJson(all)));
        form.put("app", "demoapp");
        return form;
    }

    private static Map<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private String sendCode(String phone) throws Exception {
        ApiResult<Void> sent = await(c -> model.getSmsCode("+86", phone, c));
        assertTrue(sent.getMsg(), sent.isSuccessful());
        return server.accounts().sentCode(phone);
    }

    private ApiResult<UserInfo> smsLogin(String phone, String code) throws Exception {
        return await(c -> new LoginByPhoneCodeLambda(model, passport(), form(map("code", code, "phonenum", phone))).invoke(c));
    }

    private ApiResult<UserInfo> passwordLogin(String phone, String password) throws Exception {
        return await(c -> new LoginByPasswordLambda(model, passport(), form(map("username", phone, "password", password))).invoke(c));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        String code = sendCode("13800001111");

        ApiResult<UserInfo> result = smsLogin("13800001111", code);

        assertTrue(result.getMsg(), result.isSuccessful());
        UserInfo user = result.getData();
        assertTrue(server.accounts().isSignedIn(user.getAppToken()));
        assertEquals("138****1111", user.getPhone());
        assertTrue(user.isRegistered());
    }

    @Test
    public void wrongOrEmptySmsCodeIsRefused() throws Exception {
        String code = sendCode("13800002222");
        String wrong = code.equals("000000") ? "111111" : "000000";

        assertFalse(smsLogin("13800002222", wrong).isSuccessful());
        ApiResult<UserInfo> empty = smsLogin("13800002222", "");
        assertFalse(empty.isSuccessful());
        assertNull(empty.getData());
        // The right code still works, once.
        assertTrue(smsLogin("13800002222", code).isSuccessful());
        assertFalse(smsLogin("13800002222", code).isSuccessful());
    }

    @Test
    public void passwordLogin() throws Exception {
        server.accounts().addAccount("13900003333", "s3cret", "ann");

        ApiResult<UserInfo> refused = passwordLogin("13900003333", "wrong");
        assertFalse(refused.isSuccessful());
        assertEquals("账号或密码错误", refused.getMsg());
        ApiResult<UserInfo> result = passwordLogin("13900003333", "s3cret");
        assertTrue(result.isSuccessful());
        assertEquals("ann", result.getData().getUsername());
    }

    @Test
    public void thirdLoginThenBindPhone() throws Exception {
        ApiResult<UserInfo> third = await(c -> new LoginByThirdLambda(model, passport(), form(map("thirdId", "wx-union-1", "siteId", "6"))).invoke(c));
        assertTrue(third.isSuccessful());
        UserInfo user = third.getData();
        assertEquals("", user.getPhone());

        String code = sendCode("13700004444");
        // BindPhoneSubmitCoroutine sends the phone as "phoneNum" and the code as "phoneCode".
        ApiResult<Object> bound = await(c -> new BindPhoneLambda(passport(), user.getAppToken(),
                form(map("phoneNum", "13700004444", "phoneCode", code, "countryCode", "+86"))).invoke(c));
        assertTrue(bound.getMsg(), bound.isSuccessful());
        ApiResult<UserInfo> info = await(c -> model.getUserInfo(user.getAppToken(), false, c));
        assertEquals("137****4444", info.getData().getPhone());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        server.accounts().addAccount("13600005555", "pw", "bo");
        UserInfo user = passwordLogin("13600005555", "pw").getData();

        await(c -> new LogoutLambda(RetrofitFactory.instance.getService(AccountConfig.getApiHost(), true), user).invoke(c));

        assertFalse(server.accounts().isSignedIn(user.getAppToken()));
    }

    @Test
    public void userInfoSyncAndExpiredSession() throws Exception {
        server.accounts().addAccount("13500006666", "pw", "cy");
        UserInfo user = passwordLogin("13500006666", "pw").getData();
        user.setUsername("stale");
        AccountStore.INSTANCE.saveUser(app, user);

        await(c -> model.getUserInfo(user.getAppToken(), true, c));
        assertEquals("cy", AccountStore.INSTANCE.loadUser(app).getUsername());

        int[] exits = {0};
        AccountListeners.INSTANCE.addListener(new AccountEventHandler() {
            @Override
            public void onLogout(ExitEvent logoutEvent) {
                exits[0]++;
            }
        });
        server.accounts().expireSession(user.getAppToken());
        ApiResult<UserInfo> refused = await(c -> model.getUserInfo(user.getAppToken(), true, c));

        assertFalse(refused.isSuccessful());
        assertNull(AccountStore.INSTANCE.loadUser(app));
        assertEquals(1, exits[0]);
    }

    @Test
    public void firstLoginThenCompleteProfile() throws Exception {
        UserInfo user = smsLogin("13400007777", sendCode("13400007777")).getData();
        assertTrue(user.isRegistered());

        HashMap<String, String> profile = new HashMap<>();
        profile.put("faceName", "dee");
        profile.put("nowcity", "Hangzhou");
        ApiResult<Object> done = await(c -> RetrofitFactory.instance.getService(AccountConfig.getApiHost(), false)
                .register(user.getAppToken(), profile, c));

        assertTrue(done.getMsg(), done.isSuccessful());
        UserInfo info = this.<ApiResult<UserInfo>>await(c -> model.getUserInfo(user.getAppToken(), false, c)).getData();
        assertEquals("dee", info.getUsername());
        assertFalse(info.isRegistered());
    }
}
