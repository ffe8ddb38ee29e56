package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import account.AccountConfig;
import account.analytics.AccountListeners;
import account.analytics.AccountStore;
import account.events.AccountEventHandler;
import account.events.types.ExitEvent;
import account.model.UserInfo;
import app.account.api.AccountApiService;
import app.account.api.ApiResult;
import app.account.api.RetrofitFactory;

import app.community.util.LoginHelper;
import app.config.AppConfig;

import com.google.gson.Gson;
import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.activity.AccountVerifyPhoneActivity;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.account.activity.WebViewActivity;
import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.start.AppStart;
import com.milera.community.web.WebViewH5Activity;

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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** The login flows from the app's start, and the passport calls' rules as the login coroutines make them. */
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
    public void aGatedActionOfAThirdPartyAccountAsksToBindAPhone() throws Exception {
        server.store().switchOffOpenScreen();
        ApiResult<UserInfo> third = await(c -> new LoginByThirdLambda(model, passport(), form(map("thirdId", "wx-union-1", "siteId", "6"))).invoke(c));
        UserInfo user = third.getData();
        assertEquals("", user.getPhone());
        AccountStore.INSTANCE.saveUser(app, user);
        Activity main = LoginStart.start(server).get();

        LoginStart.openLink("zcoolcommunity://product/publish");
        AppStart.waitUntil("the bind prompt", () -> AppStart.visibleFragment(main, "AccountCommonDialog") != null);
        AppStart.visibleFragment(main, "AccountCommonDialog").requireView().findViewById(com.milera.account.R.id.bt_dialog_agree).performClick();
        AccountBindPhoneActivity bind = LoginStart.show(AccountBindPhoneActivity.class, LoginStart.started(AccountBindPhoneActivity.class)).get();
        bind.getDataBinding().etPhoneNumber.setText("13700004444");
        bind.getDataBinding().tvCountdown.performClick();
        AppStart.waitUntil("the SMS code", () -> server.accounts().sentCode("13700004444") != null);
        bind.getDataBinding().etSmsCode.setText(server.accounts().sentCode("13700004444"));
        bind.getDataBinding().btnBind.performClick();

        AppStart.waitUntil("the bind", () -> AppStart.called(server, "POST /app/update_phonenum.do") && bind.isFinishing());
        ApiResult<UserInfo> info = await(c -> model.getUserInfo(user.getAppToken(), false, c));
        assertEquals("137****4444", info.getData().getPhone());
    }

    @Test
    public void changeTheBoundPhoneFromTheAccountSettings() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        support.signIn("13600008888", "mover");
        String token = AccountStore.INSTANCE.loadUser(app).getAppToken();
        Activity main = LoginStart.start(server).get();
        AppStart.agreePrivacy(main);
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mLlSetting).performClick();
        WebViewH5Activity settings = LoginStart.show(WebViewH5Activity.class, LoginStart.started(WebViewH5Activity.class)).get();
        // the settings page's account settings, then the account page's change of phone
        ContentTestSupport.pageCalls(settings, "accountSettings", "{}");
        WebView account = LoginStart.show(WebViewActivity.class, LoginStart.started(WebViewActivity.class)).get().getDataBinding().webView;
        Shadows.shadowOf(account).getWebViewClient().shouldOverrideUrlLoading(account, "mt-hogger://bindPhoneNumber?handler=4");
        AccountVerifyPhoneActivity verify = LoginStart.show(AccountVerifyPhoneActivity.class, LoginStart.started(AccountVerifyPhoneActivity.class)).get();

        verify.getDataBinding().etPhoneNumber.setText("13600001111");
        verify.getDataBinding().btnNext.performClick();
        AppStart.waitUntil("a wrong old phone refused", () -> verify.getDataBinding().tvErrorHint.getText().length() > 0);
        verify.getDataBinding().etPhoneNumber.setText("13600008888");
        verify.getDataBinding().btnNext.performClick();
        AccountBindPhoneActivity bind = LoginStart.show(AccountBindPhoneActivity.class, LoginStart.started(AccountBindPhoneActivity.class)).get();
        bind.getDataBinding().etPhoneNumber.setText("13700001212");
        bind.getDataBinding().tvCountdown.performClick();
        AppStart.waitUntil("the SMS code", () -> server.accounts().sentCode("13700001212") != null);
        bind.getDataBinding().etSmsCode.setText(server.accounts().sentCode("13700001212"));
        bind.getDataBinding().btnBind.performClick();

        AppStart.waitUntil("the bind", () -> AppStart.called(server, "POST /app/update_phonenum.do") && bind.isFinishing());
        ApiResult<UserInfo> info = await(c -> model.getUserInfo(token, false, c));
        assertEquals("137****1212", info.getData().getPhone());
    }

    @Test
    public void backFromTheVerifyScreenAfterTurningThePhoneTellsTheAccountPage() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        support.signIn("13600007878", "turner");
        Activity main = LoginStart.start(server).get();
        AppStart.agreePrivacy(main);
        main.findViewById(R.id.mainTabMine).performClick();
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main, "MineFragment") != null);
        AppStart.visibleFragment(main, "MineFragment").requireView().findViewById(R.id.mLlSetting).performClick();
        WebViewH5Activity settings = LoginStart.show(WebViewH5Activity.class, LoginStart.started(WebViewH5Activity.class)).get();
        ContentTestSupport.pageCalls(settings, "accountSettings", "{}");
        ActivityController<WebViewActivity> page = LoginStart.show(WebViewActivity.class, LoginStart.started(WebViewActivity.class));
        WebView account = page.get().getDataBinding().webView;
        Shadows.shadowOf(account).getWebViewClient().shouldOverrideUrlLoading(account, "mt-hogger://bindPhoneNumber?handler=4");
        ActivityController<AccountVerifyPhoneActivity> verify = LoginStart.over(page, AccountVerifyPhoneActivity.class);

        // the user turns the phone: the verify screen is made again, then they tap its back arrow
        verify.recreate();
        verify.get().getDataBinding().ivBack.performClick();

        // the page is answered as the screen closes: the request was cancelled
        AppStart.waitUntil("the account page told of the cancel", () ->
                String.valueOf(Shadows.shadowOf(account).getLastLoadedUrl()).contains("510001"));
        LoginStart.back(verify, page);
    }

    @Test
    public void logoutOnTheSettingsPageEndsTheSessionAndReturnsToTheMainScreen() throws Exception {
        server = LoginStart.backend();
        server.accounts().addAccount("13600005555", null, "bo");
        ActivityController<? extends Activity> main = LoginStart.start(server);
        main.get().findViewById(R.id.mainTabMine).performClick();
        ActivityController<LoginSmsActivity> sms = LoginStart.over(main, LoginSmsActivity.class);
        LoginStart.smsLogin(sms.get(), server, "13600005555");
        AppStart.waitUntil("the login", () -> LoginHelper.isLoggedIn() && sms.get().isFinishing());
        String token = AccountStore.INSTANCE.loadUser(app).getAppToken();
        LoginStart.back(sms, main);
        AppStart.waitUntil("the mine tab", () -> AppStart.visibleFragment(main.get(), "MineFragment") != null);

        android.view.View mine = AppStart.visibleFragment(main.get(), "MineFragment").requireView();
        mine.findViewById(R.id.mIvMore).performClick();
        mine.findViewById(R.id.mLlSetting).performClick();
        ActivityController<WebViewH5Activity> settings = LoginStart.over(main, WebViewH5Activity.class);
        WebView page = settings.get().fragment.webView;
        // the settings page's "log out" asks the app through its bridge
        assertTrue(Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zcoolcommunity://logout?handler=3"));

        LoginStart.back(settings, main);
        AppStart.waitUntil("the home tab", () -> AppStart.visibleFragment(main.get(), "HomeFragment") != null);
        assertFalse(main.get().isFinishing());
        AppStart.waitUntil("the server's logout", () -> !server.accounts().isSignedIn(token));
        assertFalse(LoginHelper.isLoggedIn());
        assertEquals("", AppConfig.loginToken);
        // the user leaves: the home feed's late answer toasts into no later test
        main.pause().stop().destroy();
    }

    @Test
    public void aStoredSessionIsSyncedWhenTheAppStarts() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        server.store().switchOffOpenScreen();
        support.signIn("13500007878", "cy");
        UserInfo stale = AccountStore.INSTANCE.loadUser(app);
        stale.setUsername("stale");
        AccountStore.INSTANCE.saveUser(app, stale);

        LoginStart.start(server);

        AppStart.waitUntil("the user info sync", () -> "cy".equals(AccountStore.INSTANCE.loadUser(app).getUsername()));
        assertEquals(stale.getAppToken(), AppConfig.accessToken);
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
