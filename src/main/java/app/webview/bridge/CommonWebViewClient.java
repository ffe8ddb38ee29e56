/*
 * Routes a CommonWebView's page lifecycle, navigation and resource loading through the view's
 * listener. shouldInterceptRequest serves local images from the local_image_path query parameter
 * and local videos from the video parameter. Images can be downsampled to the width and height
 * parameters, and videos are served as ranged responses; both are read through openStream, which
 * refuses app-private files. shouldOverrideUrlLoading, and main-frame errors reported as an
 * unsupported scheme, go to handleUrlOverride. That method tries intent URLs, tel and market
 * links, listener hooks, command schemes and script interceptors in turn. handlePageFinished uses
 * mBaseUrl and mCurrentPendingUrl so that the script check runs once per new base URL, and
 * onPageStarted resets that state for the next load.
 */
package app.webview.bridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import app.webview.base.CommandFactory;
import app.webview.base.ScriptInterceptor;
import app.webview.command.CommonWebViewListener;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.command.WebViewProtocolHandler;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.core.CommonWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class CommonWebViewClient
        extends WebViewClient {
    /**
     * URLs whose page finished while another URL's script check was in flight; handlePageFinished
     * adds to it instead of starting a second check.
     */
    public final LinkedList<String> mPendingUrls;
    /**
     * Scheme, authority and path of the last finished page, with no query or fragment.
     * onPageStarted clears it, so the next finish always counts as a new page.
     */
    public String mBaseUrl;
    /**
     * URL whose window.MTJs check is in flight. While it is non-null, handlePageFinished queues
     * other finished URLs and drops repeats of this one.
     */
    public String mCurrentPendingUrl;
    /**
     * Set by handleReceivedError for a main-frame error, and while set, handlePageFinished skips
     * onPageFinished2. onPageStarted clears it only for network, file and content URLs.
     */
    public boolean mHasError;
    /**
     * The view whose listener receives every callback; getListener yields null while this is null.
     */
    public CommonWebView mWebView;

    public CommonWebViewClient() {
        this.mHasError = false;
        this.mPendingUrls = new LinkedList<String>();
    }

    /**
     * Returns the image at imgPath, re-encoded at a smaller size when the request's width or
     * height asks for a reduction, otherwise streamed unchanged. Throws if the file can't be
     * opened, including app-private paths that openStream rejects.
     */
    public final WebResourceResponse getLocalImageResponse(Context context, Uri imgUri, String imgPath) throws Exception {
        WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest " + imgUri);
        String widthParam = imgUri.getQueryParameter("width");
        int targetWidth = -1;//达到解码时的目标图片的宽度
        if (!TextUtils.isEmpty(widthParam)) {
            try {
                targetWidth = Integer.parseInt(widthParam);
            } catch (Exception ex) {
                // A non-numeric width counts as absent, so the width cannot trigger a resize.
                targetWidth = -1;
            }
        }
        String heightParam = imgUri.getQueryParameter("height");
        int targetHeight = -1;//达到解码时的目标图片的高度
        if (!TextUtils.isEmpty(heightParam)) {
            // If parseInt throws, the assignment never happens and targetHeight stays -1.
            try {
                targetHeight = Integer.parseInt(heightParam);
            } catch (Exception ex2) {
            }
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(imgPath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An extension the MIME map doesn't know is served as JPEG.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest mimeType " + mimeType + ", width " + targetWidth + ", height " + targetHeight);
        // Resizing is considered only when at least one target dimension is positive. A request
        // with neither parameter streams the original file.
        if (targetWidth > 0 || targetHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels. The
            // stream is consumed by this pass, which is why each later read opens a new one.
            options.inJustDecodeBounds = true;
            InputStream boundsStream = openStream(context, imgPath);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;//输出的bitmap的高度
            // Integer division, taking the smaller reduction of the two axes. A 4000x3000 image
            // with width=1000 and no height gives min(4000/1000, 3000/1) = 4. A missing dimension
            // divides by 1, so it never limits the result, and a target larger than the image
            // gives 0.
            int sampleSize = Math.min(outWidth / Math.max(1, targetWidth), outHeight / Math.max(1, targetHeight));
            WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest sampleSize " + sampleSize);
            // A sample size of 0 or 1 would not shrink the image, so the original bytes are served
            // instead of a re-encode.
            if (sampleSize <= 1) {
                return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
            }
            options.inJustDecodeBounds = false;
            // The decoder uses powers of two and rounds other values down, so a computed 3 decodes
            // at half size and 4 at quarter size.
            options.inSampleSize = sampleSize;
            final Bitmap bitmap;
            InputStream sampleStream = openStream(context, imgPath);
            try {
                bitmap = BitmapFactory.decodeStream(sampleStream, null, options);
            } finally {
                sampleStream.close();
            }
            // If the sampled decode fails, the method falls back to serving the original file.
            if (bitmap == null) {
                return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Only image/png is re-encoded losslessly as PNG; every other MIME type is written as
            // JPEG at quality 100.
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if ("image/png".equals(mimeType)) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            bitmap.compress(compressFormat, 100, outputStream);
            // The whole re-encoded image is held in memory before being handed to the WebView.
            final byte[] byteArray = outputStream.toByteArray();
            WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest bytes " + byteArray.length);
            InputStream inputStream = new ByteArrayInputStream(byteArray);
            return new WebResourceResponse(mimeType, "UTF-8", inputStream);
        }
        return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
    }

    /**
     * Looked up on each call, so a listener changed on the view takes effect on the next event.
     */
    public final CommonWebViewListener getListener() {
        if (this.mWebView != null) {
            return this.mWebView.getCommonWebViewListener();
        }
        return null;
    }

    /**
     * fromCache is only logged. When the listener's handleBack claims the view, the finish is
     * reported straight away. Otherwise the URL goes through dedupe, queueing, the base-URL
     * comparison and, for a new page, the asynchronous script check.
     */
    public final void handlePageFinished(final WebView webView, final String url, boolean fromCache) {
        WebViewUtils.logInfo("CommonWebViewClient", "onPageFinished:fromCache " + fromCache + ", " + url);
        if ((getListener() == null || !getListener().handleBack(this.mWebView))) {
            if (TextUtils.equals(this.mCurrentPendingUrl, url)) {
                return;
            }
            if (this.mCurrentPendingUrl != null) {
                //已经有一个页面在加载了
                this.mPendingUrls.add(url);
                return;
            }
            boolean isNewPage = false;
            final Uri pageUri = Uri.parse(url);
            String baseUrl = new Uri.Builder().scheme(pageUri.getScheme()).authority(pageUri.getAuthority()).path(pageUri.getPath()).build().toString();
            if (TextUtils.isEmpty(this.mBaseUrl) || !TextUtils.equals(this.mBaseUrl, baseUrl)) {
                isNewPage = true;
            }
            this.mBaseUrl = baseUrl;
            // Same base URL as before: only onPageFinished2 is fired, and no script check runs.
            if (!isNewPage) {
                WebViewUtils.logInfo("CommonWebViewClient", "onPageFinished: clearQueryUrl " + baseUrl);
                if (!this.mHasError && getListener() != null) {
                    getListener().onPageFinished2(webView, url);
                }
                return;
            }
            // Set before the asynchronous call, so any finish that arrives before the result comes
            // back is queued instead of starting another check.
            this.mCurrentPendingUrl = url;
            // Evaluates whether window.MTJs is undefined; the result goes to JsInjectPageListener
            // together with this client, the view and the URL.
            this.mWebView.executeJavascript("window.MTJs === undefined", true, new JsInjectPageListener(this, webView, url));
        } else {
            if (!this.mHasError && getListener() != null) {
                getListener().onPageFinished2(webView, url);
            }
        }
    }

    /**
     * Returns false only when the view is not a CommonWebView or has no Activity. Every other path
     * returns true, so the WebView never loads the URL itself. The handlers are tried in a fixed
     * order, and the first that accepts the URL ends the search.
     */
    public final boolean handleUrlOverride(WebView webView, String url) {
        Intent intent;
        if (!(webView instanceof CommonWebView)) {
            return false;
        }
        CommonWebView commonWebView = (CommonWebView) webView;
        Activity activity = commonWebView.getActivity();
        if (activity == null) {
            return false;
        }
        CommonWebViewListener listener = this.getListener();
        Intent fallbackIntent = null;
        if (listener != null) {
            // For intent: URLs, the parsed intent is kept only if the default protocol handler
            // accepts it. Otherwise it becomes the launch intent of its target package, or null.
            // Other URLs pass a null intent, and the listener decides from the URL alone.
            if (!TextUtils.isEmpty(url) && url.startsWith("intent:")) {
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    WebViewProtocolHandler handler = WebViewProtocolDefaults.defaultProtocol;
                    if (intent == null || handler == null || !handler.canHandleIntent(intent)) {
                        if (intent != null && intent.getPackage() != null) {
                            // The package manager returns null when the package has no launch
                            // intent, for example when it is not installed.
                            intent = activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        } else {
                            intent = null;
                        }
                    }
                } catch (Exception ex) {
                    WebViewUtils.logError("CommonWebView", ex.toString(), ex);
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (listener.startActivitySafely(activity, intent, url)) {
                return true;
            }
        }

        boolean canHandle = false;
        // tel: and market: links open through an ACTION_VIEW intent. If starting the activity
        // throws, the error is logged and the later handlers are tried.
        if (!TextUtils.isEmpty(url) && (url.startsWith("tel:") || url.startsWith("market:"))) {
            canHandle = true;
        }
        if (canHandle) {
            canHandle = false;
            try {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
                canHandle = true;
            } catch (Exception ex) {
                WebViewUtils.logError("CommonWebView", ex.toString(), ex);
            }
        } else {
            canHandle = false;
        }
        if (canHandle) {
            return true;
        }
        Uri uri = Uri.parse(url);
        boolean mustReturnTrue = false;
        // The listener can claim any remaining URI; claimed URIs are consumed with no further
        // action.
        if (this.getListener() != null && this.getListener().shouldOverrideUri(commonWebView, uri)) {
            mustReturnTrue = true;
        }
        if (mustReturnTrue) {
            return true;
        }
        // Command-scheme URLs are executed against the view, with the view's command script
        // listener when a view is set.
        if (CommandFactory.isCommandScheme(url) &&
                CommandFactory.executeCommand(activity, commonWebView, uri,
                        this.mWebView != null ? this.mWebView.getMTCommandScriptListener() : null)) {
            return true;
        }

        // Each interceptor must both recognise and handle the URI; one that recognises it but
        // fails to handle it lets the loop move on.
        for (ScriptInterceptor interceptor : ScriptInterceptor.getInterceptors()) {
            if (interceptor.interceptUri(commonWebView, uri) && interceptor.handleUri(activity, commonWebView, uri)) {
                return true;
            }
        }

        // Unless the listener's shouldOpenUri accepts the URI or it is a command scheme, an
        // ACTION_VIEW intent is offered to the listener. The outcome is ignored, because the URL
        // counts as consumed either way.
        boolean shouldOpenUri = this.getListener() != null && this.getListener().shouldOpenUri(commonWebView, uri);
        if (!shouldOpenUri && !CommandFactory.isCommandScheme(url)) {
            try {
                Intent viewIntent = new Intent("android.intent.action.VIEW");
                viewIntent.setData(Uri.parse(url));
                fallbackIntent = viewIntent;
            } catch (Exception ex) {
                WebViewUtils.logError("CommonWebView", ex.toString(), ex);
            }

            if (listener != null) {
                listener.startActivitySafely(activity, fallbackIntent, url);
            }
        }
        return true;
    }

    /**
     * A path starting with "content" is opened as a content URI through the ContentResolver. Any
     * other path is opened as a file unless isAppPrivateFile puts it inside the app's data
     * directory, in which case FileNotFoundException is thrown.
     */
    public final InputStream openStream(Context context, String path) throws IOException {
        if (path.startsWith("content")) {
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri uri = Uri.parse(path);
            return contentResolver.openInputStream(uri);
        } else if (MediaCacheHelper.isAppPrivateFile(context, path)) {
            throw new FileNotFoundException(path);
        } else {
            return new FileInputStream(path);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Normal page finishes are never marked as coming from cache.
        this.handlePageFinished(webView, url, false);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        WebViewUtils.logInfo("CommonWebViewClient", "onPageStarted:" + url);
        if (this.mWebView != null) {
            // Navigator close and back flags start false for every load.
            this.mWebView.setNavigatorClose(false);
            this.mWebView.setNavigatorBack(false);
        }
        CommonWebView.setCookies(url);
        // Clearing the base URL makes the next finish count as a new page, even for the same
        // address.
        this.mBaseUrl = null;
        // Error state and the listener's onPageStarted apply only to http(s), file and content
        // URLs; other schemes just reset the navigator flags and cookies.
        if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isContentUrl(url)) {
            this.mHasError = false;
            if (this.getListener() != null) {
                this.getListener().onPageStarted(webView, url, bitmap);
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // The deprecated pre-WebResourceRequest overload only logs and defers to the base class;
        // handleReceivedError is not called from it.
        WebViewUtils.logInfo("CommonWebViewClient", "onReceivedError 6.0-");
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        WebViewUtils.logInfo("CommonWebViewClient", "onReceivedError 6.0+");
        // Only main-frame failures reach handleReceivedError; subresource errors, or a null
        // request, go straight to the base class.
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            String description = "";
            // Stays -1, with an empty description, when no error object is supplied.
            int code = -1;// error.getErrorCode()
            if (webResourceError != null) {
                code = webResourceError.getErrorCode();
                description = String.valueOf(webResourceError.getDescription());
            }
            String failUrl;//failingUrl
            Uri uri = webResourceRequest.getUrl();
            if (uri != null) {
                failUrl = uri.toString();
            } else {
                // Without a request URL, the view's current URL is reported as the failing one.
                failUrl = this.mWebView.getUrl();
            }
            // An error handled by handleUrlOverride is not passed to the base class.
            if (this.handleReceivedError(webView, code, description, failUrl)) {
                return;
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The base implementation cancels the load; the handler is never told to proceed.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WebViewUtils.logDebug("CommonWebViewClient", "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            Uri uri = webResourceRequest.getUrl();
            // Opaque URIs such as mailto: throw on getQueryParameter, so they skip the local-file
            // checks.
            if (!uri.isHierarchical()) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            // local_image_path is checked before video, so a URL carrying both is served as an
            // image.
            String imgPath = uri.getQueryParameter("local_image_path");
            if (!TextUtils.isEmpty(imgPath)) {
                WebResourceResponse webResourceResponse = this.getLocalImageResponse(webView.getContext(), uri, imgPath);
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // A wildcard CORS header lets pages of any origin read the served image.
                hashMap.put("Access-Control-Allow-Origin", "*");
                webResourceResponse.setResponseHeaders(hashMap);
                return webResourceResponse;
            }
            String videoPath = uri.getQueryParameter("video");
            if (!TextUtils.isEmpty(videoPath)) {
                return this.getLocalVideoResponse(webView.getContext(), videoPath, webResourceRequest.getRequestHeaders());
            }
        } catch (Exception ex) {
            WebViewUtils.logDebug("CommonWebViewClient", ex.toString());
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        WebViewUtils.logInfoLevel("CommonWebViewClient", "shouldOverrideUrlLoading:" + url);
        // URLUtil.isValidUrl accepts only known schemes such as http, https, file and content.
        // Custom schemes like tel: or intent: are the only URLs sent to handleUrlOverride.
        if (!URLUtil.isValidUrl(url) && this.handleUrlOverride(webView, url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }


    /**
     * Serves the whole video from a Range start offset to the end of the file, always as 206
     * Partial Content. If the stream cannot be opened, or the Range header cannot be parsed or
     * skipped, the stream is closed and the exception propagates.
     */
    public final WebResourceResponse getLocalVideoResponse(Context context, final String videoPath, final Map<String, String> requestHeaders) throws IOException {
        final FileInputStream fileInputStream = (FileInputStream) this.openStream(context, videoPath);

        String mimeType;
        // Content URIs get their MIME type from the resolver and file paths get it from the
        // extension; both fall back to video/mp4.
        if (videoPath.startsWith("content")) {
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri uri = Uri.parse(videoPath);
            mimeType = contentResolver.getType(uri);
        } else {
            final String extension = MimeTypeMap.getFileExtensionFromUrl(videoPath);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "video/mp4";
        }

        // Read before any skip, so it reflects the stream's full length at open and serves as the
        // total size.
        final long available = fileInputStream.available();
        final String range = requestHeaders.get("Range");
        long offset = 0L;
        if (!TextUtils.isEmpty(range)) {
            try {
                // Strips the "bytes=" prefix and keeps only the start. Range "bytes=1000-1999"
                // gives offset 1000 and ignores the end. A missing start, as in "bytes=-500",
                // makes parseLong fail, and the stream is closed before the exception is rethrown.
                final String[] rangeParts = range.substring(6).split("-");
                if (rangeParts.length > 0) {
                    offset = Long.parseLong(rangeParts[0]);
                }
                if (offset > 0L) {
                    fileInputStream.skip(offset);
                }
            } catch (IOException | RuntimeException ex) {
                fileInputStream.close();
                throw ex;
            }
        }
        final HashMap<String, String> responseHeaders = new HashMap<String, String>();
        // With available 5000 and offset 1000, the headers are Content-Length 4000 and
        // Content-Range "bytes 1000-4999/5000". With no Range header they read 5000 and "bytes
        // 0-4999/5000".
        responseHeaders.put("Content-Length", String.valueOf(available - offset));
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        responseHeaders.put("Accept-Ranges", "bytes");
        responseHeaders.put("Content-Range", "bytes " + offset + "-" + (available - 1L) + "/" + available);
        final StringBuilder logBuilder = new StringBuilder();
        logBuilder.append("getLocalVideoResponse range ");
        logBuilder.append(range);
        logBuilder.append(", ");
        logBuilder.append(available);
        WebViewUtils.logInfo("CommonWebViewClient", logBuilder.toString());
        WebViewUtils.logInfo("CommonWebViewClient", "getLocalVideoResponse responseHeaders " + responseHeaders);
        WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
        response.setStatusCodeAndReasonPhrase(206, "Partial Content");
        response.setResponseHeaders(responseHeaders);
        return response;
    }


    /**
     * Returns true only when an unsupported-scheme error is resolved by handleUrlOverride.
     * Otherwise it sets the error flag, notifies the listener and returns false, so
     * onReceivedError also calls the base class.
     */
    public boolean handleReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        WebViewUtils.logDebug("CommonWebViewClient", "onReceivedError[code:" + errorCode + "]:" + failingUrl);
        if (errorCode == ERROR_UNSUPPORTED_SCHEME && this.handleUrlOverride(webView, failingUrl)) {
            WebViewUtils.logInfo("CommonWebViewClient", "progressJS success");
            return true;
        }
        this.mHasError = true;
        if (this.getListener() != null) {
            this.getListener().onReceivedError(webView, errorCode, description, failingUrl);
        }
        return false;
    }
}
