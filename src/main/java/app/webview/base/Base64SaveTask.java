/*
 * Decodes base64 image data from a page and stores it in the gallery, optionally showing a toast.
 * The bytes are decoded as a bitmap only to check that they form an image; the raw bytes, not a
 * re-encoded bitmap, are what get saved, always labelled "image/jpeg". The whole run holds the
 * ImageSaver.class monitor, so it does not overlap other code that locks the same class.
 */
package app.webview.base;

import android.app.Application;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.pay.CommonUtils;
import app.toast2.ToastHelper;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;

import java.io.ByteArrayInputStream;

public final class Base64SaveTask implements Runnable {
    public final String base64Data;
    public final boolean showToast;

    public Base64SaveTask(String base64Data, boolean showToast) {
        this.base64Data = base64Data;
        this.showToast = showToast;
    }

    @Override
    public final void run() {
        synchronized (ImageSaver.class) {
            try {
                // Flag 2 is Base64.NO_WRAP; malformed input throws IllegalArgumentException, which
                // the catch below logs.
                byte[] bytes = Base64.decode(base64Data, 2);
                if (WebViewUtils.isBitmapValid(BitmapFactory.decodeByteArray(bytes, 0, bytes.length))) {
                    Application application = BaseApplication.sApplication;
                    String path = WebViewProtocolDefaults.defaultProtocol.generateSavePath(application, base64Data, "image/jpeg");
                    String saved = CommonUtils.saveImageToGallery(new ByteArrayInputStream(bytes), application, path, "image/jpeg");
                    // The toast appears only when the gallery save returned a non-null result, and
                    // it shows the generated path rather than that result.
                    if (showToast && saved != null) {
                        ToastHelper.showToast(false, BaseApplication.sApplication.getString(R.string.meitu_webview_pic_save_at) + "" + path, 0);
                    }
                }
                WebViewUtils.logInfo("MTCommandImageBase64SaveScript", "save image success");
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }
    }
}
