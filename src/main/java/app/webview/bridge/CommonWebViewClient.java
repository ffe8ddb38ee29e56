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
    public final LinkedList<String> mPendingUrls;
    public String mBaseUrl;
    public String mCurrentPendingUrl;
    public boolean mHasError;
    public CommonWebView mWebView;

    public CommonWebViewClient() {
        this.mHasError = false;
        this.mPendingUrls = new LinkedList<String>();
    }

    public final WebResourceResponse getLocalImageResponse(Context context, Uri imgUri, String imgPath) throws Exception {
        WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest " + imgUri);
        String s = imgUri.getQueryParameter("width");
        int deleted = -1;//达到解码时的目标图片的宽度
        if (!TextUtils.isEmpty(s)) {
            try {
                deleted = Integer.parseInt(s);
            } catch (Exception ex) {
                deleted = -1;
            }
        }
        String s2 = imgUri.getQueryParameter("height");
        int deleted2 = -1;//达到解码时的目标图片的高度
        if (!TextUtils.isEmpty(s2)) {
            try {
                deleted2 = Integer.parseInt(s2);
            } catch (Exception ex2) {
            }
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(imgPath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest mimeType " + mimeType + ", width " + deleted + ", height " + deleted2);
        if (deleted > 0 || deleted2 > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream boundsStream = openStream(context, imgPath);
            try {
                BitmapFactory.decodeStream(boundsStream, null, options);
            } finally {
                boundsStream.close();
            }
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;//输出的bitmap的高度
            int min = Math.min(outWidth / Math.max(1, deleted), outHeight / Math.max(1, deleted2));
            WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest sampleSize " + min);
            if (min <= 1) {
                return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = min;
            final Bitmap decodeStream;
            InputStream sampleStream = openStream(context, imgPath);
            try {
                decodeStream = BitmapFactory.decodeStream(sampleStream, null, options);
            } finally {
                sampleStream.close();
            }
            if (decodeStream == null) {
                return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
            }
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
            if ("image/png".equals(mimeType)) {
                compressFormat = Bitmap.CompressFormat.PNG;
            }
            decodeStream.compress(compressFormat, 100, localByteArrayOutputStream);
            final byte[] byteArray = localByteArrayOutputStream.toByteArray();
            WebViewUtils.logInfo("CommonWebViewClient", "shouldInterceptRequest bytes " + byteArray.length);
            InputStream inputStream = new ByteArrayInputStream(byteArray);
            return new WebResourceResponse(mimeType, "UTF-8", inputStream);
        }
        return new WebResourceResponse(mimeType, "UTF-8", openStream(context, imgPath));
    }

    public final CommonWebViewListener getListener() {
        if (this.mWebView != null) {
            return this.mWebView.getCommonWebViewListener();
        }
        return null;
    }

    public final void handlePageFinished(final WebView webView, final String s, boolean b) {
        WebViewUtils.logInfo("CommonWebViewClient", "onPageFinished:fromCache " + b + ", " + s);
        if ((getListener() == null || !getListener().handleBack(this.mWebView))) {
            if (TextUtils.equals((CharSequence) this.mCurrentPendingUrl, (CharSequence) s)) {
                return;
            }
            if (this.mCurrentPendingUrl != null) {
                //已经有一个页面在加载了
                this.mPendingUrls.add(s);
                return;
            }
            boolean b2 = false;
            final Uri parse = Uri.parse(s);
            String s2 = new Uri.Builder().scheme(parse.getScheme()).authority(parse.getAuthority()).path(parse.getPath()).build().toString();
            if (TextUtils.isEmpty(this.mBaseUrl) || !TextUtils.equals((CharSequence) this.mBaseUrl, (CharSequence) s2)) {
                b2 = true;
            }
            this.mBaseUrl = s2;
            if (!b2) {
                WebViewUtils.logInfo("CommonWebViewClient", "onPageFinished: clearQueryUrl " + s2);
                if (!this.mHasError && getListener() != null) {
                    getListener().onPageFinished2(webView, s);
                }
                return;
            }
            this.mCurrentPendingUrl = s;
            this.mWebView.executeJavascript("window.MTJs === undefined", true, new JsInjectPageListener(this, webView, s));
        } else {
            if (!this.mHasError && getListener() != null) {
                getListener().onPageFinished2(webView, s);
            }
        }
    }

    public final boolean handleUrlOverride(WebView webView, String string2) {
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
        Intent intent2 = null;
        if (listener != null) {
            if (!TextUtils.isEmpty(string2) && string2.startsWith("intent:")) {
                try {
                    intent = Intent.parseUri(string2, 1);
                    WebViewProtocolHandler handler = WebViewProtocolDefaults.defaultProtocol;
                    if (intent == null || handler == null || !handler.canHandleIntent(intent)) {
                        if (intent != null && intent.getPackage() != null) {
                            intent = activity.getPackageManager().getLaunchIntentForPackage(intent.getPackage());
                        } else {
                            intent = null;
                        }
                    }
                } catch (Exception ex) {
                    WebViewUtils.logError("CommonWebView", ex.toString(), (Throwable) ex);
                    intent = null;
                }
            } else {
                intent = null;
            }
            if (listener.startActivitySafely((Context) activity, intent, (String) string2)) {
                return true;
            }
        }

        boolean canHandle = false;
        if (!TextUtils.isEmpty(string2) && (string2.startsWith("tel:") || string2.startsWith("market:"))) {
            canHandle = true;
        }
        if (canHandle) {
            canHandle = false;
            try {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(string2));
                activity.startActivity(intent);
                canHandle = true;
            } catch (Exception ex) {
                WebViewUtils.logError("CommonWebView", ex.toString(), (Throwable) ex);
            }
        } else {
            canHandle = false;
        }
        if (canHandle) {
            return true;
        }
        Uri uri = Uri.parse(string2);
        boolean mustReturnTrue = false;
        if (this.getListener() != null && this.getListener().shouldOverrideUri(commonWebView, uri)) {
            mustReturnTrue = true;
        }
        if (mustReturnTrue) {
            return true;
        }
        if (CommandFactory.isCommandScheme(string2) &&
                CommandFactory.executeCommand(activity, commonWebView, uri,
                        this.mWebView != null ? this.mWebView.getMTCommandScriptListener() : null)) {
            return true;
        }

        for (ScriptInterceptor interceptor : ScriptInterceptor.getInterceptors()) {
            if (interceptor.interceptUri(commonWebView, uri) && interceptor.handleUri(activity, commonWebView, uri)) {
                return true;
            }
        }

        boolean shouldOpenUri = this.getListener() != null && this.getListener().shouldOpenUri(commonWebView, uri);
        if (!shouldOpenUri && !CommandFactory.isCommandScheme(string2)) {
            try {
                Intent intent3 = new Intent("android.intent.action.VIEW");
                intent3.setData(Uri.parse(string2));
                intent2 = intent3;
            } catch (Exception ex) {
                WebViewUtils.logError("CommonWebView", ex.toString(), (Throwable) ex);
            }

            if (listener != null) {
                listener.startActivitySafely((Context) activity, intent2, string2);
            }
        }
        return true;
    }

    public final InputStream openStream(Context context, String path) throws FileNotFoundException {
        if (path.startsWith("content")) {
            final ContentResolver contentResolver = context.getContentResolver();
            final Uri uri = Uri.parse(path);
            return contentResolver.openInputStream(uri);
        } else {
            return new FileInputStream(path);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        this.handlePageFinished(webView, s, false);
    }

    @Override
    public void onPageStarted(WebView webView, String string2, Bitmap bitmap) {
        WebViewUtils.logInfo("CommonWebViewClient", "onPageStarted:" + string2);
        if (this.mWebView != null) {
            this.mWebView.setNavigatorClose(false);
            this.mWebView.setNavigatorBack(false);
        }
        CommonWebView.setCookies(string2);
        this.mBaseUrl = null;
        if (URLUtil.isNetworkUrl(string2) || URLUtil.isFileUrl(string2) || URLUtil.isContentUrl(string2)) {
            this.mHasError = false;
            if (this.getListener() != null) {
                this.getListener().onPageStarted(webView, string2, bitmap);
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, int n, String string2, String string3) {
        WebViewUtils.logInfo("CommonWebViewClient", "onReceivedError 6.0-");
        super.onReceivedError(webView, n, string2, string3);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        WebViewUtils.logInfo("CommonWebViewClient", "onReceivedError 6.0+");
        if (webResourceRequest != null && webResourceRequest.isForMainFrame()) {
            String url = "";
            int code = -1;// error.getErrorCode()
            if (webResourceError != null) {
                code = webResourceError.getErrorCode();
                url = String.valueOf(webResourceError.getDescription());
            }
            String failUrl;//failingUrl
            Uri uri = webResourceRequest.getUrl();
            if (uri != null) {
                failUrl = uri.toString();
            } else {
                failUrl = this.mWebView.getUrl();
            }
            if (this.handleReceivedError(webView, code, url, failUrl)) {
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
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        WebViewUtils.logDebug("CommonWebViewClient", "call WebViewClient#onReceivedSslError; Current WebPage SSL has error. Don't ignore the problem by handler.proceed()");
    }

    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        try {
            Uri uri = webResourceRequest.getUrl();
            if (!uri.isHierarchical()) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }
            String imgPath = uri.getQueryParameter("local_image_path");
            if (!TextUtils.isEmpty(imgPath)) {
                WebResourceResponse webResourceResponse = this.getLocalImageResponse(webView.getContext(), uri, imgPath);
                HashMap<String, String> hashMap = new HashMap<String, String>();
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
    public boolean shouldOverrideUrlLoading(WebView webView, String string2) {
        WebViewUtils.logInfoLevel("CommonWebViewClient", "shouldOverrideUrlLoading:" + string2);
        if (!URLUtil.isValidUrl(string2) && this.handleUrlOverride(webView, string2)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, string2);
    }


    public final WebResourceResponse getLocalVideoResponse(Context context, final String videoPath, final Map<String, String> requestHeaders) throws IOException {
        final FileInputStream fileInputStream = (FileInputStream) this.openStream(context, videoPath);

        String mimeType;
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

        final long available = fileInputStream.available();
        final String mRange = requestHeaders.get("Range");
        long lOffset = 0L;
        if (!TextUtils.isEmpty(mRange)) {
            try {
                final String[] rangeParts = mRange.substring(6).split("-");
                if (rangeParts.length > 0) {
                    lOffset = Long.parseLong(rangeParts[0]);
                }
                if (lOffset > 0L) {
                    fileInputStream.skip(lOffset);
                }
            } catch (IOException | RuntimeException ex) {
                fileInputStream.close();
                throw ex;
            }
        }
        final HashMap<String, String> responseHeaders = new HashMap<String, String>();
        responseHeaders.put("Content-Length", String.valueOf(available - lOffset));
        responseHeaders.put("Access-Control-Allow-Origin", "*");
        responseHeaders.put("Accept-Ranges", "bytes");
        responseHeaders.put("Content-Range", "bytes " + lOffset + "-" + (available - 1L) + "/" + available);
        final StringBuilder append = new StringBuilder();
        append.append("getLocalVideoResponse range ");
        append.append(mRange);
        append.append(", ");
        append.append(available);
        WebViewUtils.logInfo("CommonWebViewClient", append.toString());
        WebViewUtils.logInfo("CommonWebViewClient", "getLocalVideoResponse responseHeaders " + responseHeaders);
        WebResourceResponse webResourceResponse2 = new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
        webResourceResponse2.setStatusCodeAndReasonPhrase(206, "Partial Content");
        webResourceResponse2.setResponseHeaders(responseHeaders);
        return webResourceResponse2;
    }


    public boolean handleReceivedError(WebView webView, int n, String string2, String string3) {
        WebViewUtils.logDebug("CommonWebViewClient", "onReceivedError[code:" + n + "]:" + string3);
        if (n == -10 && this.handleUrlOverride(webView, string3)) {
            WebViewUtils.logInfo("CommonWebViewClient", "progressJS success");
            return true;
        }
        this.mHasError = true;
        if (this.getListener() != null) {
            this.getListener().onReceivedError(webView, n, string2, string3);
        }
        return false;
    }
}
