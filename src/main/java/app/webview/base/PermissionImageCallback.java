/*
 * Runs after the permission dialog closes and starts the image download for the stored model. It
 * passes a DownloadImageCallback so the result reaches the same script.
 */
package app.webview.base;

import android.app.Application;

import app.base2.BaseApplication;
import app.download.WebViewDownloadManager;
import app.webview.permission.WebViewPermissionBean;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;

import java.util.List;

/**
 * 权限申请后保存图片的回调
 */
public final class PermissionImageCallback implements RequestPermissionDialogFragment.Callback {
    public final MTCommandDownloadImageScript owner;
    public final MTCommandDownloadImageScript.Model model;

    public PermissionImageCallback(MTCommandDownloadImageScript mtCommandDownloadImageScript2, MTCommandDownloadImageScript.Model model2) {
        this.owner = mtCommandDownloadImageScript2;
        this.model = model2;
    }

    @Override
    public final void onResult(List<WebViewPermissionBean> permission, int[] result) {
        // The permission list and result codes are not read, so the download starts whatever the
        // user answered.
        MTCommandDownloadImageScript script = owner;
        Application application = BaseApplication.sApplication;
        // The download uses the application context rather than an activity, together with the
        // model's url and its showToast flag.
        WebViewDownloadManager.INSTANCE.downloadImage(application, this.model.url, this.model.showToast, new DownloadImageCallback(script));
    }
}
