/*
 * Prepares a base64 image from a page for sharing and hands the stored file's path to the share
 * script waiting for it. Under MTCommandSharePhotoScript.lock, run decodes the data and checks
 * that it is an image. It stores it in the gallery or as a JPEG file depending on saveAlbumFlag,
 * then posts the path to MTCommandSharePhotoScript.waitingScript. That shared field is cleared in
 * finally on every exit, so a waiting script gets at most one path and is dropped even when
 * decoding or saving fails.
 */
package app.webview.base;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.pay.CommonUtils;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import java.io.ByteArrayInputStream;

public final class Base64ShareTask implements Runnable {
    public final String base64Data;

    public Base64ShareTask(String base64Data) {
        this.base64Data = base64Data;
    }

    @Override
    public final void run() {
        synchronized (MTCommandSharePhotoScript.lock) {
            try {
                Application application = BaseApplication.sApplication;
                byte[] bytes = Base64.decode(base64Data, 2);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (WebViewUtils.isBitmapValid(bitmap)) {
                    String path;
                    // With the album flag the original bytes go to the gallery; otherwise the
                    // decoded bitmap is recompressed to JPEG by saveBitmapToFile.
                    if (MTCommandSharePhotoScript.saveAlbumFlag) {
                        String name = WebViewProtocolDefaults.defaultProtocol.generateSavePath(application, base64Data, "image/jpeg");
                        path = CommonUtils.saveImageToGallery(new ByteArrayInputStream(bytes), application, name, "image/jpeg");
                    } else {
                        path = CommonUtils.saveBitmapToFile(bitmap, Bitmap.CompressFormat.JPEG);
                    }
                    if (path == null) {
                        return;
                    }
                    // Read under the same lock that guards the reset to null in finally, so no
                    // other task holding that lock can swap the script in between.
                    MTCommandSharePhotoScript current = MTCommandSharePhotoScript.waitingScript;
                    if (current == null) {
                        return;
                    }
                    current.postToUiThread(path, 3);
                }
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            } finally {
                MTCommandSharePhotoScript.waitingScript = null;
            }
        }
    }
}
