/*
 * Sets the shared static state that later initializers read: the app mode, the lifecycle
 * listeners, the server hosts for modes 1 to 3, the temp-link Room database, the default image
 * loader, and the refresh header and footer creators. It also starts Fresco and the activity
 * tracker for the older screens, and turns the utility logger off in mode 3. In the main process,
 * outside mode 3, it installs a crash reporter as the default uncaught exception handler.
 */
package app.account.init;

import android.app.Application;

import androidx.room.Room;

import app.crash.CrashReporter;
import app.imageloader.ImageLoaderHolder;
import app.imageloader.core.DefaultImageLoaderApi;
import app.lifecycle.AppLifeEventListener;
import app.lifecycle.AppLifecycleListener;
import app.lifecycle.AppLifecycleObserver;
import app.lifecycle.LifecycleListeners;
import app.net.url.AppMode;
import app.net.url.UrlBuilder;
import app.templink.TempLinkStore;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.community.db.tempLink.database.TempLinkDataBase;

import java.util.List;

public final class AppCoreInitializer extends AppInitializer {
    @Override
    public void onInit(Application application, int appMode) {
        // The mode is stored before anything else because APM, Teemo and A/B testing later compare
        // AppMode.defaultMode with 3.
        AppMode.defaultMode = appMode;

        List<AppLifecycleListener> lifecyceListeners = LifecycleListeners.listeners;
        lifecyceListeners.add(new AppLifeEventListener());
        lifecyceListeners.add(new AppLifecycleObserver());

        // server hosts of the selected environment
        switch (appMode) {
            // Each of the three modes sets all six hosts. Any other mode value leaves the hosts at
            // whatever UrlBuilder already holds.
            case 1:
                UrlBuilder.xiutuHost = "https://pre-xiutu.example";
                UrlBuilder.apiHost = "https://pre-api.example";
                UrlBuilder.pre1ApiHost = "http://pre1-api.example";
                UrlBuilder.mobileHost = "https://pre-m.example";
                UrlBuilder.walletHost = "http://pre-wallet.example";
                UrlBuilder.titanHost = "http://titan-h5-test.example/pre";
                break;
            case 2:
                UrlBuilder.pre1ApiHost = "http://beta-api-retouch.example";
                UrlBuilder.xiutuHost = "https://beta-xiutu.example";
                UrlBuilder.apiHost = "https://beta-api.example";
                UrlBuilder.mobileHost = "https://beta-m.example";
                UrlBuilder.walletHost = "https://beta-wallet.example";
                UrlBuilder.titanHost = "http://titan-h5-test.example/beta";
                break;
            case 3:
                UrlBuilder.pre1ApiHost = "http://api-retouch.example";
                UrlBuilder.xiutuHost = "https://xiutu.example";
                UrlBuilder.apiHost = "https://api.example";
                UrlBuilder.mobileHost = "https://m.example";
                UrlBuilder.walletHost = "https://wallet.example";
                UrlBuilder.titanHost = "http://titan-h5-test.example";
                break;
            default:
                break;
        }

        // Main-thread queries are allowed, so reads and writes of the temp-link database can run
        // on the UI thread.
        TempLinkDataBase dataBase = Room.databaseBuilder(application, TempLinkDataBase.class, "temp_link_of_z_cool.db")
                .allowMainThreadQueries().build();
        TempLinkStore.database = dataBase;
        DefaultImageLoaderApi loader = new DefaultImageLoaderApi();
        ImageLoaderHolder.loader = loader;
        loader.context = application;
        // Fresco, for the older screens' image views
        com.milera.androidxx.data.FrescoManager.getInstance().init();
        // The older screens' top-activity tracker (their back buttons, the login they open)
        com.milera.base.app.lifecycle.ActivityLifecycleManager.getInstance().register(application);

        // All three logger switches, including writing to file, are on in every mode except 3.
        LogUtils.getConfig().setLogSwitch(appMode != 3);
        LogUtils.getConfig().setConsoleSwitch(appMode != 3);
        LogUtils.getConfig().setLog2FileSwitch(appMode != 3);

        // These creators are registered globally, so every SmartRefreshLayout that has no header
        // or footer of its own uses them.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new AppContextHolder(application));
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new AppContextProvider(application));

        // Uses the utility library's process check, not AppUtils2. Setting the default handler
        // replaces any default handler installed earlier.
        if (ProcessUtils.isMainProcess() && !(AppMode.defaultMode == 3)) {
            LogUtils.d("initCrashInfoLogHandle...");
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter());
        }
    }
}
