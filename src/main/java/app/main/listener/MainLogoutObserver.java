package app.main.listener;

import androidx.lifecycle.Observer;

import community.cache.CacheHolder;
import community.cache.CacheStore;
import account.events.types.ExitEvent;
import app.common.ActivityStageUtil;
import app.config.AppConfig;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Puts the app back into a signed-out state when an exit event arrives.
 */
public final class MainLogoutObserver implements Observer {
    public MainLogoutObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        MainActivity activity = this.activity;
        ExitEvent event = (ExitEvent) value;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        LogUtils.dTag("MainActivity", "logout...");
        // Both caches are marked dirty and cleared, so entries cached before logout are not
        // reused.
        CacheHolder cacheHolder = CacheHolder.INSTANCE;
        CacheHolder.INSTANCE.setLoaded(true);
        CacheHolder.INSTANCE.clear();
        CacheStore cacheStore = CacheStore.INSTANCE;
        CacheStore.INSTANCE.setLoaded(true);
        CacheStore.INSTANCE.clear();
        ActivityStageUtil stageUtil = ActivityStageUtil.INSTANCE;
        // Returns to MainActivity and its first tab before the login fields are reset.
        ActivityStageUtil.finishToActivity(MainActivity.class, false);
        activity.switchTab(0);
        if (activity.mineFragment != null) {
            activity.mineFragment = null;
        }

        // Credentials are blanked to empty strings, not null.
        AppConfig.buildType = 0;
        AppConfig.guestId = "";
        AppConfig.loginToken = "";
        AppConfig.accessToken = "";
    }

    public final MainActivity activity;
}
