package app.main.listener;

import androidx.lifecycle.Observer;

import app.base.util.ViewUtils;
import community.cache.CacheHolder;
import community.cache.CacheStore;
import app.community.util.LoginHelper;
import app.community.util.SecretTokenCallback;
import app.mine.request.SecretTokenRequest;
import account.events.types.LoginEvent;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;

/**
 * Runs after a successful login: handles teenager mode, resets the caches, checks the login
 * prompt, then fetches the secret token.
 */
public final class MainLoginObserver implements Observer {
    public MainLoginObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity activity = this.activity;
        LoginEvent loginInfo = (LoginEvent) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.dealTeenagerModeWhenLogged();
        LogUtils.dTag("MainActivity", Intrinsics.stringPlus("loginSucceed: ", loginInfo.loginMethod.getValue()));
        // The caches are dropped just as on logout, so data from the previous session is not
        // served.
        CacheHolder cacheHolder = CacheHolder.INSTANCE;
        CacheHolder.INSTANCE.setLoaded(true);
        CacheHolder.INSTANCE.clear();
        CacheStore cacheStore = CacheStore.INSTANCE;
        CacheStore.INSTANCE.setLoaded(true);
        CacheStore.INSTANCE.clear();
        LoginHelper.INSTANCE.showLoginIfNeeded(activity, true);
        // A new request is made on each login. It runs in GlobalScope, so it is not cancelled when
        // this activity is destroyed.
        // Fetch the secret token (SecretTokenRequest) on the main dispatcher, ignoring failures
        new SecretTokenCallback.TokenRefreshTask().run();
    }

    public final MainActivity activity;
}
