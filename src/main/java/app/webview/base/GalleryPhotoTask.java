package app.webview.base;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.webview.util.WebViewUtils;

/**
 * After the album picker returns (request 681): reads the picked image, scales it to the size
 * the page asked for, and hands it to the page as a base64 JPEG under the openPhotoLibrary
 * handler.
 */
public class GalleryPhotoTask extends AsyncTask<Void, Void, String> {

    private final WeakReference<CommonWebView> webViewRef;
    private final Uri uri;

    public GalleryPhotoTask(CommonWebView webView, Uri uri) {
        this.webViewRef = new WeakReference<>(webView);
        this.uri = uri;
    }

    @Override
    protected String doInBackground(Void... voids) {
        CommonWebView webView = webViewRef.get();
        if (webView == null || uri == null) {
            return null;
        }
        try (InputStream in = webView.getContext().getContentResolver().openInputStream(uri)) {
            return CameraPhotoTask.encode(BitmapFactory.decodeStream(in), MTCommandOpenAlbumScript.requestWidth, MTCommandOpenAlbumScript.requestHeight);
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String base64) {
        CameraPhotoTask.post(webViewRef.get(), MTCommandOpenAlbumScript.requestHandler, base64);
    }
}
