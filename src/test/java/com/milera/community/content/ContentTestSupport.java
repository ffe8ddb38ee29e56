package com.milera.community.content;

import android.app.Application;
import android.os.Looper;

import account.AccountConfig;
import account.model.UserInfo;
import app.account.api.ApiResult;
import app.account.api.RetrofitFactory;
import app.account.login.LoginByPasswordLambda;
import app.account.login.LoginModel;
import app.base2.BaseApplication;
import app.base.util.ViewUtils;
import app.config.AppConfig;

import com.milera.core.lotus.CoreToAppLotusApi;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import standin.server.AppHosts;
import standin.server.StandInServer;

/** The content and search tests' shared steps: a fresh server, a signed-in user, waiting on the app. */
public final class ContentTestSupport {

    public final StandInServer server;
    public final Application app;

    public ContentTestSupport() throws Exception {
        server = StandInServer.shared();
        server.reset();
        AppHosts.pointAt(server);
        app = RuntimeEnvironment.getApplication();
        BaseApplication.sApplication = app;
        AppConfig.application = app;
        AppConfig.loginToken = "";
        AppConfig.accessToken = "";
    }

    @SuppressWarnings("unchecked")
    public static <T> T await(Function1<Continuation<? super T>, Object> call) throws InterruptedException {
        return (T) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
    }

    /**
     * Signs a passport account in through the app's password login and hands its session to the
     * community API's requests, as the login state observer does. Returns the user's uid.
     */
    public int signIn(String phone, String username) throws Exception {
        int uid = server.accounts().addAccount(phone, "pw", username);
        LoginModel model = new LoginModel(app);
        HashMap<String, String> params = model.commonParams();
        params.put("username", phone);
        params.put("password", "pw");
        HashMap<String, String> form = new HashMap<>();
        form.put("key", model.encrypt(new Gson().toJson(params)));
        form.put("app", "demoapp");
        ApiResult<UserInfo> result = await(c -> new LoginByPasswordLambda(model,
                RetrofitFactory.instance.getService(AccountConfig.getPassportHost(), true), form).invoke(c));
        if (!result.isSuccessful()) {
            throw new AssertionError(result.getMsg());
        }
        AppConfig.loginToken = result.getData().getAppToken();
        // as the login screens do once signed in: the request headers read the stored user
        account.analytics.AccountStore.INSTANCE.saveUser(app, result.getData());
        return uid;
    }

    /** Runs the main looper until condition holds (the app's coroutines post back to it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
