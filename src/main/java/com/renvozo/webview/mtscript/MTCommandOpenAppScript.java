/*
 * Handles a page's request to open another app, falling back to a download or an app market. The
 * parameters arrive as a Model. If the target is another package and tips text is present, the
 * default protocol asks for confirmation first; otherwise launchApp runs at once. launchApp
 * compares the installed version with the required one, then either starts the app through a
 * scheme or launch intent or hands over to openUrl. openUrl loads the URL in the web view, asks
 * for storage permission, or calls downloadApk, which reuses an APK already in Downloads or queues
 * a DownloadManager job polled each second.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.misc.util.AppUtils3;
import app.base2.BaseApplication;
import com.milera.androidxx.util.AndroidUtil;
import app.toast2.ToastHelper;
import app.webview.base.OpenAppConfirmCallback;
import app.webview.base.OpenAppPermissionCallback;
import app.webview.base.ScriptBase;
import app.webview.command.WebViewHandler;
import app.webview.command.WebViewProtocolDefaults;
import app.download.ApkDownloader;
import app.download.DownloadFileUtils;
import app.download.DownloadPollTask;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebViewUtils;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class MTCommandOpenAppScript extends ScriptBase {
    /**
     * Taken from the web view's canDownloadApk. When it is false, downloadApk sends APK links to
     * the market instead of downloading them. It stays true when the script has no web view.
     */
    public boolean cacheEnabled;

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);

        cacheEnabled = true;
        if (webView != null) {
            cacheEnabled = webView.canDownloadApk;
        }
    }

    @Override
    public boolean isValid() {
        // isValid answers true whatever the parameters are. The handling runs in the callback
        // given to getParamsAsync, which receives the parameters parsed as a Model.
        getParamsAsync(false, new ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {

                final Activity activity = getActivity();
                CommonWebView webView = getWebView();
                // Without a web view or a FragmentActivity host nothing happens, because launchApp
                // and the confirmation dialog need both.
                if (webView == null) {
                    return;
                }
                if (!(activity instanceof FragmentActivity)) {
                    return;
                }
                final FragmentActivity fragmentActivity = (FragmentActivity) activity;

                //判断 url 是否需要弹框提示
                String currentPkgName = activity.getPackageName();
                String targetPkgName = model.packageName;

                // Opening the host app itself never needs confirmation, and neither does a request
                // without tips text.
                if (TextUtils.equals(currentPkgName, targetPkgName)) {
                    launchApp(MTCommandOpenAppScript.this, fragmentActivity, webView, model);
                } else {
                    String tips = model.tips;
                    if (TextUtils.isEmpty(tips)) {
                        launchApp(MTCommandOpenAppScript.this, fragmentActivity, webView, model);
                    } else {
                        // For another package with tips, the default protocol shows the tips text.
                        // It is given a callback that holds this script, the activity, the web
                        // view and the model.
                        WebViewProtocolDefaults.defaultProtocol.requestInstallPermission(fragmentActivity, tips, new OpenAppConfirmCallback(MTCommandOpenAppScript.this, fragmentActivity, webView, model));
                    }
                }
            }
        });
        return true;
    }

    /**
     * Decides whether the installed copy of the target is too old and, if it is not, tries to
     * start it. Every case that does not start an activity falls through to openUrl with async set
     * to true: an outdated version, no usable intent, or an exception while starting.
     */
    public static void launchApp(MTCommandOpenAppScript script, FragmentActivity activity, @NonNull CommonWebView webView, Model model) {
        boolean download = false;
        String packageName = model.packageName;
        String scheme = model.scheme;

        // When a minimum version is required, check whether the installed app is older than it.
        if (!TextUtils.isEmpty(packageName)) {
            // A version check runs only when minVersion is set or version is positive. minVersion
            // takes precedence: version is compared with versionCode only when minVersion is
            // empty.
            boolean needVersionCompare = !TextUtils.isEmpty(model.minVersion) || model.version > 0;
            if (needVersionCompare) {
                // The check needs the target to be installed or to be this app. An uninstalled
                // target skips the check with download still false, so the launch below is still
                // attempted.
                if (WebViewProtocolDefaults.defaultProtocol.isAppInstalled(activity, model.packageName) || TextUtils.equals(model.packageName, activity.getPackageName())) {

                    try {
                        PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(model.packageName, 0);

                        if (!TextUtils.isEmpty(model.minVersion)) {
                            // Identical version strings skip the comparison. Otherwise both are
                            // split on dots and compared numerically pair by pair, up to the
                            // shorter length, and the first differing pair decides. Example:
                            // installed "2.10.1" against minimum "2.9" differs at index 1, and 10
                            // > 9, so download stays false.
                            if (!TextUtils.equals(packageInfo.versionName, model.minVersion)) {
                                String[] versionSplits = packageInfo.versionName.split("\\.");
                                String[] minVersionSplits = model.minVersion.split("\\.");

                                int curSplitLength = versionSplits.length;
                                int minSplitLength = minVersionSplits.length;

                                boolean equal = true;
                                int limit = Math.min(curSplitLength, minSplitLength);
                                for (int i = 0; i < limit; i++) {
                                    // Segments with equal text are skipped without parsing.
                                    // Unequal text is parsed, so "01" against "1" gives the same
                                    // number and the loop continues.
                                    if (!TextUtils.equals(versionSplits[i], minVersionSplits[i])) {
                                        int cur = Integer.parseInt(versionSplits[i]);
                                        int min = Integer.parseInt(minVersionSplits[i]);
                                        if (cur != min) {
                                            equal = false;
                                            download = cur < min;
                                            break;
                                        }
                                    }
                                }

                                // When all shared segments match, the version with fewer segments
                                // counts as older. Installed "3.2" against minimum "3.2.1" sets
                                // download to true, while "3.2.1" against "3.2" leaves it false.
                                if (equal) {
                                    download = curSplitLength < minSplitLength;
                                }
                            }
                        } else {
                            if (model.version > 0 && packageInfo.versionCode < model.version) {
                                download = true;
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        download = true;
                    } catch (NumberFormatException e) {
                        WebViewUtils.logError("CommonWebView", e.toString(), e);
                    }
                }
            }
        }
        if (!download) {
            try {
                Intent intent = null;
                // A scheme wins over the plain launch intent, and when a package is also given,
                // the view intent is limited to that package. getLaunchIntentForPackage returns
                // null for a package it cannot launch, which leads to openUrl.
                if (!TextUtils.isEmpty(scheme)) {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(scheme));
                    if (!TextUtils.isEmpty(packageName)) {
                        intent.setPackage(packageName);
                    }
                } else {
                    if (!TextUtils.isEmpty(packageName)) {
                        intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    }
                }
                if (intent != null) {
                    // NEW_TASK is required because the intent is started from the application
                    // context rather than from the activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    boolean handled = false;
                    // The request manager may take over the intent. The app starts the intent
                    // itself only when the manager reports it was not handled.
                    if (script.requestManager != null) {
                        handled = script.requestManager.handleIntent(activity, intent);
                    }
                    if (!handled) {
                        activity.getApplication().startActivity(intent);
                    }
                    // Returning here skips the fallback. An exception while starting, for example
                    // no activity for the scheme, is logged and falls through to openUrl instead.
                    return;
                }
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }

        //上面没有执行成功的，走下面跳转下载或者市场
        script.openUrl(activity, webView, model, true);
    }

    /**
     * Chooses between loading the URL in the web view and downloading it. With downloadRedirect
     * and a URL, the web view loads the URL. Otherwise a non-empty URL first needs
     * WRITE_EXTERNAL_STORAGE. If that permission is missing, the dialog is shown only when async
     * is true, and nothing is downloaded in this call either way. An empty URL goes straight to
     * downloadApk, which then opens the market.
     */
    public final void openUrl(FragmentActivity activity, @NonNull CommonWebView webView, final Model model, boolean async) {
        if (model.downloadRedirect && !TextUtils.isEmpty(model.url)) {
            requestManager.loadUrl(activity, webView, model.url);
        } else {
            boolean download = true;

            if (!TextUtils.isEmpty(model.url)) {
                //申请权限
                WebViewHandler listener = webView.getMTCommandScriptListener();
                boolean hasPermission = WebViewUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!hasPermission) {
                    if (async) {
                        // A single-entry permission request whose description names this app. The
                        // callback receives this script, the activity, the web view and the model.
                        WebViewPermissionBean weChatStoragePermission = new WebViewPermissionBean(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)));
                        List<WebViewPermissionBean> permissionList = Collections.singletonList(weChatStoragePermission);

                        listener.showPermissionDialog(activity, permissionList, new OpenAppPermissionCallback(this, activity, webView, model));
                    }
                    download = false;
                }
            }

            if (download) {
                downloadApk(activity, webView, model);
            }
        }
    }


    /**
     * Routes by URL. An empty URL, or an APK link while cacheEnabled is false, opens the market
     * for model.packageName. A non-APK link is loaded in the web view. An APK link without md5
     * goes to ApkDownloader. An APK link with md5 takes the DownloadManager path below, which
     * looks for an earlier copy first.
     */
    public final void downloadApk(Activity activity, @NonNull CommonWebView webView, Model model) {
        String url = model.url;
        if (!TextUtils.isEmpty(url)) {
            if (WebViewUtils.isApkFile(url, null, null)) {
                if (cacheEnabled) {
                    if (!TextUtils.isEmpty(model.md5)) {
                        String md5 = model.md5;
                        // make sure only download once.
                        if (activity != null && !TextUtils.isEmpty(url)) {
                            // filePathById maps download IDs to URLs and is filled when a download
                            // is queued below. If the URL is already present, this call only logs
                            // a warning.
                            if (!DownloadFileUtils.filePathById.containsValue(url)) {
                                File downloadFileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                // Stops silently if the public Downloads directory is missing and
                                // cannot be created.
                                if ((!downloadFileDir.exists() || !downloadFileDir.isDirectory()) && !downloadFileDir.mkdirs()) {
                                    return;
                                }

                                String apkPath = "";
                                boolean isApkExist = false;
                                if (!TextUtils.isEmpty(url)) {
                                    try {
                                        // The file name and path come from the URL through the
                                        // same calls used when queueing, so a file left by an
                                        // earlier download of the same URL is found here.
                                        File file = new File(DownloadFileUtils.apkPathFor(DownloadFileUtils.fileNameFromUrl(url)));
                                        isApkExist = file.exists();
                                    } catch (Exception e) {
                                        WebViewUtils.logDebug("DownloadApkHelper", e.getMessage());
                                    }
                                }

                                if (isApkExist) {
                                    apkPath = DownloadFileUtils.apkPathFor(DownloadFileUtils.fileNameFromUrl(url));
                                    String packageName = "";
                                    int apkVersionCode = 0;
                                    if (!TextUtils.isEmpty(apkPath)) {
                                        Context context = BaseApplication.sApplication;
                                        // The package name and versionCode are read from the APK
                                        // archive. An unreadable file leaves the name empty, which
                                        // skips the installed-app check.
                                        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
                                        if (info != null) {
                                            packageName = info.packageName;
                                            apkVersionCode = info.versionCode;
                                        }
                                    }

                                    if (!TextUtils.isEmpty(packageName)) {
                                        if (AppUtils3.isPackageInstalled(packageName)) {
                                            try {
                                                // If the installed versionCode is at least the
                                                // APK's, the installed app is started and the APK is
                                                // left alone. A failed lookup or start is logged and
                                                // falls through to the file check.
                                                if (activity.getPackageManager().getPackageInfo(packageName, 0).versionCode >= apkVersionCode) {
                                                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                                                    activity.startActivity(intent);
                                                    return;
                                                }
                                            } catch (Exception e) {
                                                WebViewUtils.logDebug("DownloadApkHelper", e.getMessage());
                                            }
                                        }
                                    }

                                    // An existing file is handed to verifyApk with the URL and
                                    // expected md5 instead of being downloaded again.
                                    if (WebViewUtils.fileExists(apkPath)) {
                                        DownloadFileUtils.verifyApk(url, md5, apkPath);
                                        return;
                                    }
                                }

                                try {
                                    Context context = BaseApplication.sApplication;
                                    DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                    if (downloadManager == null) {
                                        return;
                                    }
                                    String fileName = DownloadFileUtils.fileNameFromUrl(url);
                                    String path = DownloadFileUtils.apkPathFor(fileName);

                                    // Queues the download into the public Downloads folder under
                                    // the URL-derived name, with the notification kept visible
                                    // after completion.
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    request.setTitle(fileName);
                                    request.setMimeType(WebViewUtils.getDefaultMimeType());
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    long downloadId = downloadManager.enqueue(request);

                                    // Both maps are keyed by the DownloadManager ID. One holds the
                                    // URL, which the duplicate check above uses; the other holds
                                    // the target path.
                                    DownloadFileUtils.filePathById.put(downloadId, url);
                                    DownloadFileUtils.apkPathById.put(downloadId, path);
                                    WebViewUtils.logInfo("DownloadApkHelper", "start download app: " + url);

                                    ToastHelper.showOnMain(false, context.getString(R.string.meitu_webview_start_download) + fileName, Toast.LENGTH_SHORT);

                                    DownloadManager.Query query = new DownloadManager.Query();
                                    Timer timer = new Timer();
                                    // Polls immediately and then every 1000 ms. The task receives
                                    // the timer itself, along with the ID, URL, md5 and path.
                                    timer.schedule(new DownloadPollTask(downloadManager, query, downloadId, url, md5, path, timer), 0, 1000);
                                } catch (Exception e) {
                                    WebViewUtils.logDebug("DownloadApkHelper", e.getMessage());
                                    // Any failure while queueing, such as a URL scheme
                                    // DownloadManager does not accept, ends in a download-failed
                                    // toast.
                                    ToastHelper.showOnMain(false, BaseApplication.sApplication.getString(R.string.meitu_webview_download_failed), Toast.LENGTH_SHORT);
                                }
                            } else {
                                WebViewUtils.logWarning("DownloadApkHelper", "file is download! so return. " + url);
                            }
                        } else {
                            WebViewUtils.logWarning("DownloadApkHelper", "download url is null or length = 0");
                        }
                    } else {
                        ApkDownloader.startDownload(url, null, WebViewUtils.getDefaultMimeType(), null);
                    }
                } else {
                    AndroidUtil.openMarketOrIgnore(model.packageName);
                }
            } else {
                requestManager.loadUrl(activity, webView, url);
            }
        } else {
            AndroidUtil.openMarketOrIgnore(model.packageName);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * The JSON key for packageName is "package"; every other field uses its own name as its key.
     */
    public static class Model implements UnProguard {

        @SerializedName("package")
        public String packageName;

        /**
         * A dotted version name, compared segment by segment with the installed versionName.
         */
        @SerializedName("minVersion")
        public String minVersion;

        /**
         * The minimum versionCode, used only when minVersion is empty. A value of 0 or less
         * disables it.
         */
        @SerializedName("version")
        public int version;

        @SerializedName("url")
        public String url;

        /**
         * A URI opened with ACTION_VIEW. It takes precedence over the package's launch intent.
         */
        @SerializedName("scheme")
        public String scheme;

        /**
         * Non-empty text triggers the confirmation dialog when the target is another package.
         */
        @SerializedName("tips")
        public String tips;

        /**
         * When true and a URL is given, openUrl loads the URL in the web view instead of
         * downloading it.
         */
        @SerializedName("downloadRedirect")
        public boolean downloadRedirect = false;

        public String push_title;

        public String push_installed;

        public String push_not_installed;

        /**
         * When set, APK links take the DownloadManager path and this value goes to verifyApk and
         * to the poll task. When empty, ApkDownloader is used instead.
         */
        public String md5;
    }

}
