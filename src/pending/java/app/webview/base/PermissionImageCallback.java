package app.webview.base;

import android.app.Application;

import app.base2.BaseApplication;
import app.lib.webview.download.ImageDownloader;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript$a;

import java.util.List;

/**
 * 权限申请后保存图片的回调
 */
public final class PermissionImageCallback implements RequestPermissionDialogFragment.a {
    public final MTCommandDownloadImageScript$a owner;
    public final MTCommandDownloadImageScript.Model model;

    public PermissionImageCallback(MTCommandDownloadImageScript$a mtCommandDownloadImageScript2, MTCommandDownloadImageScript.Model model2) {
        this.owner = mtCommandDownloadImageScript2;
        this.model = model2;
    }

    @Override
    public final void a(List permission, int[] result) {
        MTCommandDownloadImageScript script = owner.this$0;
        Application application = BaseApplication.application;
        ImageDownloader.instance.saveImage(application, this.model.url, this.model.showToast, new DownloadImageCallback(script));
    }
}
