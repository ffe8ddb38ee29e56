/*
 * A shared view model for login screens. It sends page-view, click and login-result analytics
 * through AccountEventTracker, and it completes a login by saving the returned user and notifying
 * every registered AccountEventHandler. pageTracker is a single mutable AnalyticsParams reused
 * across calls, so screen and session fields set by trackPageView also appear in later click
 * events. login needs a result that carries data; reportLoginResult accepts any result.
 */
package com.milera.account.base;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import account.events.AccountEventHandler;
import app.analytics.AnalyticsParams;
import app.account.api.ApiResult;
import account.events.types.LoginEvent;
import app.account.login.LoginModel;
import account.model.UserInfo;
import account.analytics.AccountEventTracker;
import account.analytics.AccountListeners;
import account.analytics.AccountStore;

import com.milera.account.analytics.ElementType;
import com.milera.account.analytics.ScreenName;
import com.milera.account.bean.AccountLoginMethod;
import com.milera.account.bean.AccountLoginSession;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;

public class BaseLoginViewModel extends AndroidViewModel {
    public final LoginModel loginRepository;
    public AnalyticsParams pageTracker;

    public AccountLoginSession session;

    public BaseLoginViewModel(Application application) {
        super(application);
        loginRepository = new LoginModel(application);
        pageTracker = new AnalyticsParams();
    }

    // agree 参数不会被传递, 总是以 null 上报
    public static void trackElementClickDefault(BaseLoginViewModel baseLoginViewModel, ElementType elementType, Boolean agree, int mask, Object marker) {
        baseLoginViewModel.trackElementClick(elementType, null);
    }

    /**
     * A non-null agree is stored on pageTracker and stays in later events until it is replaced; a
     * null agree keeps the previous value.
     */
    public final void trackElementClick(ElementType elementType, Boolean agree) {
        Intrinsics.checkNotNullParameter(elementType, "elementType");
        if (agree != null) {
            agree.booleanValue();
            pageTracker.isAgree = agree;
        }
        AccountEventTracker.trackEvent("account_click", pageTracker.toMap(elementType));
    }

    public final void trackPageView(ScreenName screenName, AccountLoginSession accountLoginSession) {
        trackPageView$default(this, screenName, accountLoginSession, null, 0, null);
    }

    /**
     * browserTitle, mask and marker are ignored. With a null session, the scene and page fields
     * keep their values from the previous call rather than being cleared, while carrierName is
     * always reset to null before the view event.
     */
    public static void trackPageView$default(BaseLoginViewModel baseLoginViewModel, ScreenName screenName, AccountLoginSession accountLoginSession, String browserTitle, int mask, Object marker) {
        Intrinsics.checkNotNullParameter(screenName, "screenName");
        AnalyticsParams pageTracker = baseLoginViewModel.pageTracker;
        pageTracker.screenName = screenName;
        if (accountLoginSession != null) {
            pageTracker.scenesEnter = accountLoginSession.getScenesEnter();
            pageTracker.firstPage = accountLoginSession.getFirstPage();
            pageTracker.prePage = accountLoginSession.getPrePage();
        }
        pageTracker.carrierName = null;
        AccountEventTracker.trackEvent("account_view", pageTracker.toMap(null));
    }

    /**
     * User fields are added only when the result is successful and carries data; error_code is
     * added in every case. For example, a registered user with an empty phone gives is_register
     * "1" and has_phone "0".
     */
    public final void reportLoginResult(ApiResult<UserInfo> result, AccountLoginMethod loginMethod) {
        Intrinsics.checkNotNullParameter(result, "result");
        Intrinsics.checkNotNullParameter(loginMethod, "loginMethod");
        HashMap<String, Object> map = new HashMap<>();
        map.put("platform_type", "app");
        map.put("account_sdk_version", "1.0.0");
        map.put("login_method", loginMethod.getValue());
        UserInfo userInfo = result.getData();
        if (result.isSuccessful() && userInfo != null) {
            map.put("is_register", userInfo.isRegistered() ? "1" : "0");
            map.put("has_phone", userInfo.getPhone().length() == 0 ? "0" : "1");
            map.put("uid", userInfo.getMeituUid());
            map.put("zcool_uid", userInfo.getCommunityUid());
        }
        map.put("error_code", result.getErrorCode());
        AccountEventTracker.trackEvent("login_result", map);
    }

    /**
     * Requires api.getData to be non-null; otherwise checkNotNull throws before anything is saved.
     * The user is stamped with method and platform and saved through AccountStore before any
     * listener is told, so handlers see the stored user.
     */
    public final void login(Activity activity, ApiResult<UserInfo> api, AccountLoginMethod loginMethod, String loginPlatform) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(loginMethod, "loginMethod");
        Intrinsics.checkNotNullParameter(loginPlatform, "loginPlatform");
        UserInfo data = api.getData();
        Intrinsics.checkNotNull(data);
        UserInfo userInfo = data;
        userInfo.setLoginMethod(loginMethod.getValue());
        userInfo.setLoginPlatform(loginPlatform);
        AccountStore accountStore = AccountStore.INSTANCE;
        Application application = getApplication();
        Intrinsics.checkNotNullExpressionValue(application, "getApplication()");
        accountStore.saveUser(application, userInfo);
        AccountListeners accountListeners = AccountListeners.INSTANCE;
        LoginEvent event = new LoginEvent(activity, userInfo.isRegistered(), loginMethod, userInfo.getLoginPlatform());
        // The loop holds the AccountListeners lock, so code that locks the same object cannot
        // change the list while it is iterated. Each handler runs on the calling thread, and an
        // exception from one handler skips the rest.
        synchronized (accountListeners) {
            Intrinsics.checkNotNullParameter(event, "event");
            Iterator<AccountEventHandler> it = AccountListeners.listeners.iterator();
            while (it.hasNext()) {
                AccountEventHandler next = it.next();
                next.onLogin(event);
            }
        }
    }
}
