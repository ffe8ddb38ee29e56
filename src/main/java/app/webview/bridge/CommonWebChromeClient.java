/*
 * Serves as the WebChromeClient for a CommonWebView and handles three jobs: page file uploads,
 * JavaScript prompt messages, and full-screen custom views. For uploads, the page's ValueCallback
 * is stored in fileCallback or filesCallback, then openChooser builds a system chooser that offers
 * camera apps and a content picker and starts it for a result. The callbacks stay in public
 * fields; this class only answers them itself, with null, when no activity is available. Prompt
 * messages starting with "MTJs:" carry script results, save requests and share-image requests, and
 * each is consumed without showing a dialog. The webView field must be set before these callbacks
 * run. onShowCustomView and onHideCustomView share customView and customViewCallback.
 */
package app.webview.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.pay.CommonUtils;
import app.webview.base.Base64ShareTask;
import app.webview.base.ImageSaver;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.HandlerHolder;
import app.webview.util.WebFileUtils;
import app.webview.util.WebViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommonWebChromeClient extends WebChromeClient {
    /**
     * Base value that SYSTEM_UI_FLAG_FULLSCREEN is OR'ed into in onShowCustomView; since it is
     * zero, only the fullscreen bit ends up set.
     */
    public static final int DEFAULT_FLAG = 0;
    public CommonWebView webView;
    /**
     * Single-Uri callback set by the openFileChooser overloads, which use request code 693.
     */
    public ValueCallback<Uri> fileCallback;
    /**
     * Uri-array callback set by onShowFileChooser, which uses request code 694.
     */
    public ValueCallback<Uri[]> filesCallback;
    /**
     * Output location passed as EXTRA_OUTPUT to every camera intent; it is overwritten on each
     * openChooser call in which a camera app resolves.
     */
    public Uri cameraOutputUri;
    public View customView;
    public CustomViewCallback customViewCallback;

    public CommonWebChromeClient() {
    }

    public void openChooser(int requestCode, String acceptType, boolean capture) {
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "image/*";
        }
        final String fileType = acceptType;
        String CAMERA_ACTION_TYPE = acceptType.startsWith("video") ?
                MediaStore.ACTION_VIDEO_CAPTURE :
                MediaStore.ACTION_IMAGE_CAPTURE;
        Activity activity = webView.getActivity();
        // Without an activity no chooser can start, so both pending callbacks get null and are
        // cleared and the page's file input does not stay waiting.
        if (activity == null) {
            if (filesCallback != null) {
                filesCallback.onReceiveValue(null);
                filesCallback = null;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            return;
        }
        List<Intent> cameraIntents = new ArrayList<>();

        // The camera is offered only if reading the app's own package info succeeds and the
        // permission check below allows it.
        boolean camera;
        try {
            PackageInfo pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            String permissions[] = pi.requestedPermissions;
            camera = true;
            boolean declared = false;
            if (permissions != null) {
                for (String p : permissions) {
                    if (Manifest.permission.CAMERA.equals(p)) {
                        declared = true;
                        break;
                    }
                }
            }
            // the camera may be used unless it is declared in the manifest and not granted
            if (declared && activity.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) !=
                    PackageManager.PERMISSION_GRANTED) {
                camera = false;
            }
        } catch (Throwable t) {
            WebViewUtils.logError("CommonWebView", t.toString(), t);
            camera = false;
        }


        // Each resolved camera activity gets its own explicit intent. All of them share one output
        // Uri and carry read/write grant flags so the camera app can write into it.
        if (camera) {
            Intent captureIntent = new Intent(CAMERA_ACTION_TYPE);
            List<ResolveInfo> listCamera = activity.getPackageManager().queryIntentActivities(captureIntent, 0);
            if (listCamera != null && listCamera.size() > 0) {
                File photo;
                if (fileType.startsWith("video")) {
                    // Videos go to a DCIM folder under the cache directory, created if absent. The
                    // file name is "MT_" plus a yyyyMMdd_HHmmss timestamp plus ".mp4".
                    String CACHE_PATH = AppUtils3.getCacheDirPath(BaseApplication.sApplication) +
                            File.separator +
                            Environment.DIRECTORY_DCIM;
                    if (!WebViewUtils.fileExists(CACHE_PATH)) {
                        AppUtils3.getOrCreateDir(CACHE_PATH);
                    }
                    photo = new File(CACHE_PATH +
                            File.separator +
                            "MT_" +
                            new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                                    .format(new Date()) +
                            ".mp4");
                    cameraOutputUri = WebFileUtils.getFileUri(webView, photo);
                } else {
                    String filePath = WebFileUtils.createImagePath();
                    photo = new File(filePath);
                    cameraOutputUri = WebFileUtils.getFileUri(webView, photo);
                }
                Intent taskIntent;
                for (ResolveInfo res : listCamera) {
                    String packageName = res.activityInfo.packageName;
                    taskIntent = new Intent(captureIntent);
                    taskIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
                    taskIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    taskIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    taskIntent.setPackage(packageName);
                    cameraIntents.add(taskIntent);
                }
            }
        }

        Intent i;
        // In capture mode the first camera intent becomes the main intent and is removed from the
        // list so it is not offered twice. If no camera app resolved, a bare capture intent
        // without EXTRA_OUTPUT is used.
        if (capture) {
            if (cameraIntents.size() > 0) {
                i = cameraIntents.remove(0);
            } else {
                i = new Intent(CAMERA_ACTION_TYPE);
            }
        } else {
            // Outside capture mode a GET_CONTENT picker is filtered by the accept type.
            i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(fileType);
        }

        Intent chooser = Intent.createChooser(i, activity.getString(R.string.meitu_webview_choose_file));
        // The remaining camera intents appear as extra entries beside the main intent in the
        // chooser.
        if (cameraIntents.size() > 0) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
        }
        // The pick result returns to the activity's onActivityResult under requestCode, which
        // tells the single-Uri path (693) apart from the array path (694).
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * Prompts act as a message channel. The three recognised messages are cancelled and return
     * true so no dialog appears; any other message goes to the default handling.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (CommonWebView.writeLog) {
            WebViewUtils.logInfo("CommonWebChromeClient", "onJsPrompt: url=" + url);
            WebViewUtils.logInfo("CommonWebChromeClient", "onJsPrompt: message=" + message);
            WebViewUtils.logInfo("CommonWebChromeClient", "onJsPrompt: defaultValue=" + defaultValue);
        }

        // Expected form is "MTJs:commonJsExecute#key" with the result in defaultValue. A message
        // that does not split on '#' into exactly two parts is ignored but still cancelled.
        boolean isCallback = !TextUtils.isEmpty(message) && message.startsWith("MTJs:commonJsExecute");
        if (isCallback) {
            if (webView != null) {
                CallbackRegistry executor = webView.javascriptExecutor;
                if (executor != null) {
                    String[] parts = message.split("#");
                    if (parts.length == 2) {
                        String key = parts[1];
                        String value = defaultValue;
                        if (value != null) {
                            // decode unicode escape sequences in the returned value
                            try {
                                StringBuilder builder = new StringBuilder();
                                int length = value.length();
                                for (int index = 0; index < length; index++) {
                                    if (value.charAt(index) == '\\' && index < length - 5) {
                                        char next = value.charAt(index + 1);
                                        if (next == 'u' || next == 'U') {
                                            try {
                                                builder.append((char) Integer.parseInt(value.substring(index + 2, index + 6), 16));
                                                index += 5;
                                                continue;
                                            } catch (NumberFormatException ignored) {
                                            }
                                        }
                                    }
                                    builder.append(value.charAt(index));
                                }
                                value = builder.toString();
                            } catch (Exception ignored) {
                            }
                        }
                        WebViewUtils.logDebug("CommonWebView[JavascriptExecutor]", "[" + key + "]onReceiveValue:" + value);
                        WebViewUtils.logInfo("CommonWebView[JavascriptExecutor]",
                                "remove key:" + key + " [" + executor.hashCode() + "]");
                        // Removing the key means each registered callback runs at most once. A
                        // repeated or unknown key finds null and only logs a warning.
                        ResultCallback callback = executor.callbacks.remove(key);
                        if (callback != null) {
                            CallbackRunnable task = new CallbackRunnable(executor, callback, value);
                            // The callback always runs on the main thread. It runs directly when
                            // already there; otherwise it is posted to a shared main-looper
                            // Handler created lazily under double-checked locking.
                            if (Looper.getMainLooper() == Looper.myLooper()) {
                                task.run();
                            } else {
                                if (HandlerHolder.mainHandler == null) {
                                    synchronized (HandlerHolder.class) {
                                        if (HandlerHolder.mainHandler == null) {
                                            HandlerHolder.mainHandler = new Handler(Looper.getMainLooper());
                                        }
                                    }
                                }
                                HandlerHolder.mainHandler.post(task);
                            }
                        } else {
                            WebViewUtils.logWarning("CommonWebView[JavascriptExecutor]", "callback is null");
                        }
                    }
                }
            }
            // cancel() completes the prompt, so the script's prompt() call returns without user
            // input.
            result.cancel();
            return true;
        }
        // With write-storage permission the payload goes straight to ImageSaver. Otherwise a
        // permission dialog is shown whose callback carries the payload, but only when the
        // activity is a FragmentActivity; in any other case the request is dropped.
        if ("MTJs:saveToClient".equals(message)) {
            if (webView != null) {
                if (WebViewUtils.hasPermission(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImageSaver.saveToClient(defaultValue);
                } else {
                    Context context = webView.getActivity();
                    if (context instanceof FragmentActivity) {
                        webView.getMTCommandScriptListener()
                                .showPermissionDialog((FragmentActivity) context,
                                        Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                context.getString(R.string.web_view_storage_permission_title),
                                                context.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(context)))),
                                        new SaveToClientCallback(defaultValue));
                    }
                }
            }
            result.cancel();
            return true;
        }
        if ("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript waitingScript = MTCommandSharePhotoScript.waitingScript;
            // A non-empty payload is shared by a Base64ShareTask on the IO scope. An empty one
            // clears the pending share script instead.
            if (!TextUtils.isEmpty(defaultValue)) {
                Base64ShareTask shareTask = new Base64ShareTask(defaultValue);
                CommonUtils.runOnIoScope(shareTask);
            } else {
                MTCommandSharePhotoScript.waitingScript = null;
            }
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onShowCustomView(View view, final CustomViewCallback callback) {
        // Only one custom view is shown at a time. A second request is refused by immediately
        // telling its callback the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        webView.setVisibility(View.GONE);
        int flags = DEFAULT_FLAG;
        flags = flags | View.SYSTEM_UI_FLAG_FULLSCREEN;
        view.setSystemUiVisibility(flags);
        setFullScreen(true);
        // The custom view is added to the web view's own parent, which must be a ViewGroup, while
        // the web view itself is gone.
        ViewGroup decorView = (ViewGroup) webView.getParent();
        decorView.addView(view);

        customView = view;
        customViewCallback = callback;

        decorView.setVisibility(View.VISIBLE);
    }

    /**
     * Called with true on show and false on hide; here it only logs the requested state.
     */
    public void setFullScreen(boolean isFull) {
        WebViewUtils.logInfo("CommonWebChromeClient", "onWebViewRequestFullScreen " + isFull);
    }

    @Override
    public void onHideCustomView() {
        // Does nothing when no custom view is showing. Otherwise it undoes onShowCustomView: it
        // removes the view, notifies the stored callback once, and makes the web view visible
        // again.
        if (customView != null) {
            customView.setVisibility(View.GONE);
            setFullScreen(false);
            ViewGroup decorView = (ViewGroup) webView.getParent();
            decorView.removeView(customView);
            customView = null;
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> callback,
                                     FileChooserParams fileChooserParams) {
        String fileType = "image/*";
        if (fileChooserParams != null &&
                fileChooserParams.getAcceptTypes() != null &&
                fileChooserParams.getAcceptTypes().length > 0) {
            fileType = fileChooserParams.getAcceptTypes()[0];
        }
        this.filesCallback = callback;
        openChooser(694,
                fileType,
                fileChooserParams != null && fileChooserParams.isCaptureEnabled());
        return true;
    }

    /**
     * Offers only the picker for images, with no camera-first capture.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.fileCallback = uploadMsg;
        openChooser(693,
                "image/*",
                false);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        this.fileCallback = uploadMsg;
        openChooser(693,
                acceptType, false);
    }

    /**
     * Any non-empty capture string enables capture mode, whatever its content.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.fileCallback = uploadMsg;
        openChooser(693,
                acceptType,
                !TextUtils.isEmpty(capture));
    }
}
