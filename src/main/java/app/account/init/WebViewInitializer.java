/*
 * Sets up the process-wide CommonWebView state once, when the app initializers run. onInit is
 * skipped if MTCommonWebView.sEnabled is already set. Otherwise it fills the H5 script parameters
 * with the device and account ids and points handlerName at a "webH5" folder under the app files
 * dir. It then sets basic mode from the user-agreement state, the channel, and the debug and
 * logging switches from AppContext.env. Last, it installs a share host and an uploader as the
 * default protocol handlers. doneIfUserAgree later turns basic mode off, once, through the
 * inherited done flag.
 */
package app.account.init;

import android.app.Application;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import app.build.EvaConfig;
import app.build.MapChannelConfig;
import app.base2.BaseApplication;
import app.webview.base.ScriptParams;
import app.webview.command.WebViewProtocolDefaults;
import app.community.util.LoginHelper;
import app.community.util.UserAgreementHelper;
import app.view.PuffUploader;
import app.view.WebShareHost;
import app.config.AppConfig;
import lib.member.account.AccountSdk;

import com.renvozo.webview.core.CommonWebView;
import com.milera.community.app.AppContext;
import com.milera.community.widgets.MTCommonWebView;

import java.io.File;
import java.util.HashMap;

public final class WebViewInitializer extends AppInitializer {

    @Override
    public void onInit(@NonNull Application application, int initIndex) {
        // sEnabled is set further down, right after the H5 config is stored, so a repeat call
        // returns here and does not rebuild the config or replace the handlers.
        if (MTCommonWebView.sEnabled) {
            return;
        }

        //WebView H5
        ScriptParams webH5Config = CommonWebView.getWebH5Config();
        HashMap<String, Object> params = webH5Config.params;
        // When the config has no map yet, one is created with capacity 4 and attached to the
        // config. The puts below then write into the map the config itself holds.
        if (params == null) {
            params = new HashMap<>(4);
            webH5Config.params = params;
        }
        webH5Config.params.put("uuid", "");
        webH5Config.params.put("gid", AppConfig.deviceId);
        // The stored account is read here: AppConfig.buildType is filled only by
        // AccountInitializer, which runs after this one.
        webH5Config.params.put("uid", LoginHelper.isLoggedIn()
                ? AccountSdk.getCurrentUser(application).getCommunityUid() : "");
        File dirPath = new File(BaseApplication.sApplication.getFilesDir(), "webH5");
        // handlerName changes only when the folder exists or can be created; if mkdirs fails, the
        // config keeps its previous handlerName.
        if (dirPath.exists() || dirPath.mkdirs()) {
            webH5Config.handlerName = dirPath.getPath();
        }
        CommonWebView.setWebH5Config(webH5Config);

        MTCommonWebView.sEnabled = true;

        // The static application, not the onInit parameter, supplies the package name, the share
        // host and the uploader below.
        Application app = BaseApplication.sApplication;

        //若没有同意协议, 则为基础模式
        CommonWebView.setBasicMode(!UserAgreementHelper.isAgreed());
        // Falls back to "setup" when no channel can be read
        Application appInstance = AppContext.application;
        String channel;
        // The channel config is read only when AppContext.application is non-null, and the
        // assignment inside the condition lets a null channel fall through to the same default.
        if (appInstance == null || (channel = ((MapChannelConfig) EvaConfig.getChannelConfig(appInstance)).channel) == null) {
            channel = "setup";
        }
        CommonWebView.setChannel(channel);
        // Only env 3 turns off developer mode, logging and WebView remote debugging; every other
        // env value turns on all three.
        CommonWebView.setIsForDeveloper(AppContext.env != 3);
        CommonWebView.setWriteLog(AppContext.env != 3);

        // setWebContentsDebuggingEnabled is a static WebView switch, so it applies to every
        // WebView in the process.
        WebView.setWebContentsDebuggingEnabled(AppContext.env != 3);

        CommonWebView.setAppProviderAuthority(app.getPackageName());

        //WebView 分享
        WebShareHost webShare = new WebShareHost(app);
        // These defaults are static fields, so this assignment replaces any handler set earlier
        // for the whole process.
        WebViewProtocolDefaults.defaultProtocol = webShare;

        //Puff 文件上传
        boolean outerNetwork = (AppContext.env == 1);
        PuffUploader puffUploader = new PuffUploader(app, outerNetwork, false, 4);
        WebViewProtocolDefaults.defaultDownloadHandler = puffUploader;
    }

    @Override
    public void doneIfUserAgree() {
        // done comes from AppInitializer; the first call after agreement leaves basic mode, and
        // later calls do nothing.
        if (done){
            return;
        }
        done = true;
        CommonWebView.setBasicMode(false);
    }
}
