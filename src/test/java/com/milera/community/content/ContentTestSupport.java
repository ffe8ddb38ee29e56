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

    /**
     * From the launcher: a cold start, the privacy consent, then a tap on the Home feed's
     * Recommended card with this title; returns the work's detail page that opens.
     */
    public static com.milera.community.web.WebViewH5Activity openFromRecommended(String title) throws Exception {
        StandInServer.shared().store().switchOffOpenScreen();
        android.app.Activity main = com.milera.community.start.AppStart.coldStart().get();
        com.milera.community.start.AppStart.agreePrivacy(main);
        android.view.View[] card = new android.view.View[1];
        com.milera.community.start.AppStart.waitUntil("the card " + title, () -> {
            androidx.fragment.app.Fragment home = com.milera.community.start.AppStart.visibleFragment(main, "HomeFragment");
            if (home == null) {
                return false;
            }
            for (androidx.fragment.app.Fragment f : home.getChildFragmentManager().getFragments()) {
                if (f instanceof com.milera.community.ui.home.view.RecommendFragment && f.getView() != null) {
                    androidx.recyclerview.widget.RecyclerView list = recyclerIn(f.getView());
                    for (int i = 0; list != null && i < list.getChildCount(); i++) {
                        if (showsText(list.getChildAt(i), title)) {
                            card[0] = list.getChildAt(i);
                            return true;
                        }
                    }
                }
            }
            return false;
        });
        card[0].performClick();
        android.content.Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        if (next == null || !com.milera.community.web.WebViewH5Activity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the card opened " + next);
        }
        return org.robolectric.Robolectric.buildActivity(com.milera.community.web.WebViewH5Activity.class, next).setup().get();
    }

    /** The first RecyclerView under view. */
    public static androidx.recyclerview.widget.RecyclerView recyclerIn(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = recyclerIn(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a TextView under view shows text. */
    public static boolean showsText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The detail page calls an app host of its bridge ({@code zcoolcommunity://host?handler=9}) and,
     * as the page's MTJs.getParams(9) does, answers the app's request for its parameters with
     * params (a JSON object). Returns what the app's web client answered.
     */
    public static boolean pageCalls(com.milera.community.web.WebViewH5Activity page, String host, String params) {
        android.webkit.WebView web = page.fragment.webView;
        org.robolectric.shadows.ShadowWebView shadow = Shadows.shadowOf(web);
        boolean handled = shadow.getWebViewClient().shouldOverrideUrlLoading(web, "zcoolcommunity://" + host + "?handler=9");
        if (!"MTJs.getParams(9)".equals(shadow.getLastEvaluatedJavascript())) {
            throw new AssertionError("the app asked the page for " + shadow.getLastEvaluatedJavascript());
        }
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(params);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The user (creator) commented on the work earlier, as his own app would have stored it. */
    public static void commented(StandInServer server, int creator, int work, String content) {
        synchronized (server.store()) {
            java.util.Map<String, Object> comment = new java.util.LinkedHashMap<>();
            int id = server.store().nextId();
            comment.put("id", id);
            comment.put("creator", creator);
            comment.put("objectId", work);
            comment.put("objectType", 3);
            comment.put("content", content);
            comment.put("rootId", 0);
            comment.put("originalId", 0);
            comment.put("bottom", 0);
            comment.put("praisers", new java.util.ArrayList<Integer>());
            comment.put("createTime", System.currentTimeMillis());
            server.store().comments.put(id, comment);
        }
    }
}
