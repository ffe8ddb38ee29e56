package app.webview.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

import app.webview.util.WebViewUtils;

/**
 * After the camera returns (request 680): reads the photo it wrote, scales it to the size the
 * page asked for, and hands it to the page as a base64 JPEG under the openCamera handler.
 */
public class CameraPhotoTask extends AsyncTask<Void, Void, String> {

    private final String path;
    private final WeakReference<CommonWebView> webViewRef;

    public CameraPhotoTask(String path, CommonWebView webView) {
        this.path = path;
        this.webViewRef = new WeakReference<>(webView);
    }

    @Override
    protected String doInBackground(Void... voids) {
        String file = TextUtils.isEmpty(path) ? MTCommandOpenCameraScript.photoPath : path;
        if (TextUtils.isEmpty(file)) {
            return null;
        }
        return encode(BitmapFactory.decodeFile(file), MTCommandOpenCameraScript.captureWidth, MTCommandOpenCameraScript.captureHeight);
    }

    @Override
    protected void onPostExecute(String base64) {
        post(webViewRef.get(), MTCommandOpenCameraScript.currentUrl, base64);
    }

    /**
     * Scales the bitmap down to fit width x height (a size of 0 or less keeps that side) and
     * encodes it as a base64 JPEG; null when there is no bitmap.
     */
    static String encode(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        try {
            Bitmap out = bitmap;
            if (width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)) {
                float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
                out = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (Throwable e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            return null;
        }
    }

    /** Answers the page: the image as a data URL, or an empty image when there is none. */
    static void post(CommonWebView webView, String handler, String base64) {
        if (webView == null) {
            return;
        }
        String image = base64 == null ? "" : "data:image/jpeg;base64," + base64;
        webView.loadUrl("javascript:MTJs.postMessage({handler: " + (TextUtils.isEmpty(handler) ? "0" : handler)
                + ", data: {image: '" + image + "'}});");
    }
}
