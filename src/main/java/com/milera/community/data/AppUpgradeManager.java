/*
 * Process-wide singleton that polls for app info, shows an upgrade screen, and installs a
 * downloaded package. start sends a fetch message to the handler. Each fetch either reshows the
 * upgrade screen for info it already holds or loads app info, and then it schedules the next
 * fetch. A fetched version newer than the build config is kept once and shown. getDownload
 * enqueues the package with the system DownloadManager, and the receiver registered in the
 * constructor starts the install when the matching download completes.
 */
package com.milera.community.data;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FilenameUtils;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.lang.WeakHandler;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.AppInfoApi;
import com.milera.community.api.entity.AppInfo;
import com.milera.community.ui.AppUpgradeActivity;

public class AppUpgradeManager implements Handler.Callback {

    private static final String TAG = "AppUpgradeManager";

    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes between fetches.
     */
    private static final long FETCH_DELAY = 10 * 60 * 1000;
    private static final int MSG_FETCH_APP_INFO = 1;

    /**
     * The instance is created on the first getInstance call, and the JVM makes class
     * initialisation happen once even across threads.
     */
    private static final class LazyInstance {
        private static final AppUpgradeManager instance = new AppUpgradeManager();

        private static AppUpgradeManager get(){
            return instance;
        }
    }

    public static AppUpgradeManager getInstance(){
        return LazyInstance.get();
    }

    /**
     * Field initialisers run before the constructor body, so the handler and downloadManager
     * already exist when the receiver is registered. Messages on this handler are handled by
     * handleMessage.
     */
    private Handler handlerBackground = WeakHandler.create(false, this, this);

    private AppUpgradeManager(){
        // The receiver is registered once per process because the constructor runs once, and it
        // stays registered for the life of the process.
        ContextUtil.get().registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private DownloadManager downloadManager = (DownloadManager) ContextUtil.get().getSystemService(Context.DOWNLOAD_SERVICE);

    public void start(){
        // Removing pending fetches first keeps a single polling chain when start is called more
        // than once, and the first fetch is sent without delay.
        handlerBackground.removeMessages(MSG_FETCH_APP_INFO);
        handlerBackground.sendEmptyMessage(MSG_FETCH_APP_INFO);
    }

    @Override
    public boolean handleMessage(Message msg){
        boolean handled = true;
        switch (msg.what){
            case MSG_FETCH_APP_INFO:{
                doFetchAppInfo();
                // Each fetch schedules the next one, so fetching repeats every ten minutes until
                // start is called again.
                handlerBackground.sendEmptyMessageDelayed(MSG_FETCH_APP_INFO, FETCH_DELAY);
            }
            break;
            default: {
                handled = false;
            }
            break;
        }
        return handled;
    }

    private void doFetchAppInfo(){
        // Once an upgrade is known, later cycles only reshow the screen and do not fetch again.
        if (upgradeAppInfo != null){
            showAppUpgradeView();
        } else {
            // Replacing the field makes every earlier loader report not available, because
            // isAvailable compares against the current loader.
            appInfoLoader = new AppInfoLoader(this);
            appInfoLoader.load();
        }
    }

    private AppInfoLoader appInfoLoader;

    private class AppInfoLoader extends SimpleResponseListener<AppInfo> implements Available {

        private static final String TAG = AppUpgradeManager.TAG + " AppInfoFetchTask";

        private final AppUpgradeManager manager;

        private AppInfoLoader(AppUpgradeManager manager){
            super(true, false, true);

            this.manager = manager;
        }

        @Override
        public boolean isAvailable(){
            return manager.appInfoLoader == this;
        }

        public void load(){
            AppInfoApi api = new AppInfoApi();
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<AppInfo> entity){
            AxxLog.d(TAG + " onShowStart");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, final SimpleResponse<AppInfo> entity, Exception exception){
            AxxLog.d(TAG + " onShowEnd entity:" + entity);
            // Only OK responses are passed on; failures are dropped and retried on the next cycle.
            if (entity != null && entity.isOk()){
                AxxLog.d(TAG + " fetch a ok response entity " + entity.getData());
                manager.onAppInfoFetched(entity.getData());
            }
        }
    }

    private AppInfo upgradeAppInfo;

    private void onAppInfoFetched(AppInfo appInfo){
        // An upgrade needs a server version code above the local one. For example, 158 against 157
        // qualifies, while an equal code is ignored. Info with an empty download URL is logged and
        // dropped, and only the first qualifying info is kept.
        if (appInfo != null && appInfo.versionCode > Axx.getBuildConfigAdapter().getVersionCode()) {
            if (Objects.isEmpty(appInfo.downloadUrl)){
                AxxLog.d(TAG + " invalid app info download url");
            } else if (upgradeAppInfo == null) {
                upgradeAppInfo = appInfo;
                showAppUpgradeView();
            }
        }
    }

    private void showAppUpgradeView(){
        // Nothing is shown when no activity is on top or when the upgrade screen is already on
        // top, and the next cycle tries again.
        Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
        if (activity == null){
            AxxLog.d(TAG + " top activity not found");
        } else if (activity instanceof AppUpgradeActivity){
            AxxLog.d(TAG + " top activity is app upgrade activity");
        } else {
            Context context = ContextUtil.get();
            Intent intent = new Intent(context, AppUpgradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

     /**
     * 实现监听系统下载完成通知
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){
           // Completions that arrive before any download was enqueued, or that carry another id,
           // are ignored; a missing extra reads as -1.
           if (download != null){
               long downloadId = download.downloadId;

               String action = intent.getAction();
               if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){
                   long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                   if (downId == downloadId){
                       // 使用系统的下载进行的下载，升级版本
                       installAPK(downloadManager.getUriForDownloadedFile(downId));
                   }
               }
           }
        }

        /**
         * A null URI for the finished download is only logged, and in that case no install screen
         * is opened.
         */
        private void installAPK(Uri apk){
            if (apk == null){
                AxxLog.d(TAG + " install apk ignore, uri (apk) is null.");
            } else {
                Intent intents = new Intent();
                intents.setAction(android.content.Intent.ACTION_VIEW);
                intents.setDataAndType(apk, "application/vnd.android.package-archive");
                intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非 Activity 的 Context 启动时必须

                Context context = ContextUtil.get();
                context.startActivity(intents);
            }
        }
    }

    /**
     * Pairs the id returned by DownloadManager.enqueue with the URL that was requested.
     */
    public class Download {
        public long downloadId;
        public String downloadUrl;
    }

    private Download download;

    /**
     * Returns true only when the last enqueued download has this same URL; the URL is checked with
     * requireNotEmpty first.
     */
    public boolean isDownload(String downloadUrl){
        Objects.requireNotEmpty(downloadUrl);
        return download != null && download.downloadUrl.equals(downloadUrl);
    }

    /**
     * Synchronized so that concurrent calls share one check-and-enqueue. The same URL returns the
     * existing download, and a new URL enqueues another download and replaces the stored one, so
     * the receiver then reacts only to the newest id.
     */
    public synchronized Download getDownload(String downloadUrl, String description){

        Objects.requireNotEmpty(downloadUrl);

        if (download != null && downloadUrl.equals(download.downloadUrl)){
            return download;
        } else {
            DownloadManager.Request d = new DownloadManager.Request(Uri.parse(downloadUrl));
            d.setTitle(Axx.getBuildConfigAdapter().getAppName());
            if (! Objects.isEmpty(description)){
                d.setDescription(description);
            }
            d.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // The file name is a fixed prefix plus the current milliseconds plus the URL's name
            // part, or ".apk" when the URL has no name part; for example, a URL ending in
            // "/app.apk" at time 1000 gives the prefix followed by "1000app.apk".
            String fileName = FilenameUtils.getName(downloadUrl);
            if (Objects.isEmpty(fileName)){
                fileName = "zcool" + System.currentTimeMillis() + ".apk";
            } else {
                fileName = "zcool" + System.currentTimeMillis() + fileName;
            }

            d.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            d.setMimeType("application/vnd.android.package-archive");

            long id = downloadManager.enqueue(d);

            Download download = new Download();
            download.downloadId = id;
            download.downloadUrl = downloadUrl;

            this.download = download;
            return download;
        }
    }
}
