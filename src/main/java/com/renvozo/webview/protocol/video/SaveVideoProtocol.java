package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import app.download.DownloadSession;
import app.download.SaveDownloadCoroutineKt;
import app.pay.CommonUtils;
import app.video.protocol.SaveVideoCallback;
import app.video.protocol.SaveVideoPermissionListener;
import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.permission.WebViewPermissionBean;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import app.webview.util.WebViewUtils;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.io.FilesKt;
import okhttp3.OkHttpClient;

/**
 * saveVideoToPhotosAlbum: saves the video at src (an http(s) url, downloaded first, or a local
 * file) into the gallery once the storage permission is granted, and answers {path}.
 */
public final class SaveVideoProtocol extends ScriptBase {

    public static final class RequestParams implements UnProguard {
        @SerializedName("src")
        private String src = "";

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }
    }

    public SaveVideoProtocol(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isValid() {
        getParamsAsync(true, new ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleModel(RequestParams model) {
                if (model.getSrc() == null || model.getSrc().isEmpty()) {
                    postMessage(new WebViewResult(getHandler(), new ProtocolMeta(422, "invalid parameter", model, null, null, 24), null, 4));
                    return;
                }
                Activity activity = getActivity();
                CommonWebView webView = getWebView();
                if (!(activity instanceof FragmentActivity) || webView == null) {
                    return;
                }
                if (WebViewUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    saveVideo(SaveVideoProtocol.this, webView, model);
                } else {
                    List<WebViewPermissionBean> items = webView.getPermissionItems(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                    requestManager.showPermissionDialog((FragmentActivity) activity, items,
                            new SaveVideoPermissionListener(SaveVideoProtocol.this, webView, model, (FragmentActivity) activity));
                }
            }
        });
        return true;
    }

    /** Downloads (http) or copies (local file) the video into the gallery; the page gets {path}. */
    public static void saveVideo(SaveVideoProtocol protocol, CommonWebView webView, RequestParams params) {
        final Context context = webView.getContext().getApplicationContext();
        final String src = params.getSrc();
        final SaveVideoCallback callback = new SaveVideoCallback(protocol);
        CommonUtils.runOnIoScope(() -> {
            if (src.startsWith("http://") || src.startsWith("https://")) {
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
                DownloadSession session = new DownloadSession(context, src, client);
                session.listeners.add(callback);
                SaveDownloadCoroutineKt.saveDownload(session);
                return;
            }
            String path = src.startsWith("file://") ? Uri.parse(src).getPath() : src;
            File file = new File(path == null ? "" : path);
            if (!file.exists()) {
                callback.invoke(404, "file not found", "");
                return;
            }
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(file));
            if (mimeType == null) {
                mimeType = "video/mp4";
            }
            String savePath = WebViewProtocolDefaults.defaultProtocol.getSavedFilePath(context, src, mimeType);
            try {
                String saved = CommonUtils.saveImageToGallery(new FileInputStream(file), context, savePath, mimeType);
                if (saved == null) {
                    callback.invoke(500, "save fail", "");
                } else {
                    callback.invoke(0, "", saved);
                }
            } catch (java.io.IOException e) {
                callback.invoke(500, e.toString(), "");
            }
        });
    }
}
