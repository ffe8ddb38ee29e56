/*
 * Sets up the TTAdSdk in the main process only, then installs a CsjSplashLoader as the shared
 * splash loader in AdLoaderHolder.
 */
package app.account.init;

import android.app.Application;

import app.base.util.ViewUtils;
import app.ad.splash.AdLoaderHolder;
import app.ad.splash.CsjSplashLoader;
import app.community.feature.startup.init.sdk.AdCustomController;

import com.blankj.utilcode.util.ProcessUtils;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.R;

public final class AdInit extends AppInitializer {
    @Override
    public void onInit(Application application, int flags) {
        // Other processes return here, so neither the SDK nor AdLoaderHolder.loader is touched
        // there.
        if (!ProcessUtils.isMainProcess()) return;

        TTAdSdk.init(application, new TTAdConfig.Builder().appId("YOUR_TT_APP_ID")
                .appName(ViewUtils.getString(R.string.app_name))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .debug(true)
                .directDownloadNetworkType(4)
                .supportMultiProcess(false)
                .customController(new AdCustomController())
                .useMediation(true)
                .build());

        // The loader is stored only after TTAdSdk.init has returned.
        CsjSplashLoader adObject = new CsjSplashLoader();
        AdLoaderHolder.loader = adObject;
    }

    @Override
    public boolean needsMainThread() {
        return true;
    }
}
