/*
 * Uploads a local file or a content Uri to a URL supplied by the page. isValid parses the request
 * into Data, builds an OkHttp client and request with the given headers, and refuses non-content
 * paths that isAppPrivateFile flags. A method of exactly POST yields a multipart form with the
 * form fields and one file part. Any other method sends the file as a raw PUT body. The built Call
 * is handed to UploadFileTask, launched on the IO dispatcher in the web view's coroutine scope,
 * and UriRequestBody streams content Uris through the ContentResolver.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import app.webview.bridge.MediaCacheHelper;
import app.webview.base.ScriptBase;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.UploadFileTask;
import app.webview.protocol.WebViewResult;


import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件
 */
public final class UploadFileProtocol extends ScriptBase {
  /**
   * 上传参数
   */
  public static final class Data implements UnProguard {
    /**
     * timeout
     */
    @SerializedName("timeout")
    private long timeout;

    /**
     * detached, default true
     */
    private boolean detached = true;

    /**
     * request headers
     */
    @SerializedName("header")
    private Map<String, String> header;

    /**
     * form fields
     */
    @SerializedName("formData")
    private Map<String, String> formData;

    /**
     * filePath
     */
    @SerializedName("filePath")
    private String filePath = "";

    /**
     * url
     */
    @SerializedName("url")
    private String url = "";

    /**
     * method
     */
    @SerializedName("method")
    private String method = "PUT";

    /**
     * name
     */
    @SerializedName("name")
    private String name = "";

    /**
     * getDetached
     *
     * @return detached
     */
    public final boolean getDetached() {
      return detached;
    }

    /**
     * getFilePath
     *
     * @return filePath
     */
    public final String getFilePath() {
      return filePath;
    }

    /**
     * getFormData
     *
     * @return formData
     */
    public final Map<String, String> getFormData() {
      return formData;
    }

    /**
     * getHeader
     *
     * @return header
     */
    public final Map<String, String> getHeader() {
      return header;
    }

    /**
     * getMethod
     *
     * @return method
     */
    public final String getMethod() {
      return method;
    }

    /**
     * getName
     *
     * @return name
     */
    public final String getName() {
      return name;
    }

    /**
     * getTimeout
     *
     * @return timeout
     */
    public final long getTimeout() {
      return timeout;
    }

    /**
     * getUrl
     *
     * @return url
     */
    public final String getUrl() {
      return url;
    }

    /**
     * Sets the value of detached.
     *
     * @param detached data
     */
    public final void setDetached(boolean detached) {
      this.detached = detached;
    }

    /**
     * Sets the value of filePath.
     *
     * @param filePath data
     */
    public final void setFilePath(String filePath) {
      Intrinsics.checkNotNullParameter(filePath, "<set-?>");
      this.filePath = filePath;
    }

    /**
     * Sets the value of formData.
     *
     * @param formData data
     */
    public final void setFormData(Map<String, String> formData) {
      this.formData = formData;
    }

    /**
     * Sets the value of header.
     *
     * @param header data
     */
    public final void setHeader(Map<String, String> header) {
      this.header = header;
    }

    /**
     * Sets the value of method.
     *
     * @param method data
     */
    public final void setMethod(String method) {
      Intrinsics.checkNotNullParameter(method, "<set-?>");
      this.method = method;
    }

    /**
     * Sets the value of name.
     *
     * @param name data
     */
    public final void setName(String name) {
      Intrinsics.checkNotNullParameter(name, "<set-?>");
      this.name = name;
    }

    /**
     * Sets the value of timeout.
     *
     * @param timeout data
     */
    public final void setTimeout(long timeout) {
      this.timeout = timeout;
    }

    /**
     * Sets the value of url.
     *
     * @param url data
     */
    public final void setUrl(String url) {
      Intrinsics.checkNotNullParameter(url, "<set-?>");
      this.url = url;
    }
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  @Override
  public boolean isValid() {
    getParamsAsync(true, new ModelCallback(Data.class) {
      @Override
      public void handleModel(UnProguard _model) {
        Data model = (Data) _model;
        Intrinsics.checkNotNullParameter(model, "model");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect, write and read timeouts are each fixed at 10,000 ms, that is 10 seconds.
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        OkHttpClient httpClient = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        Map<String, String> headers = model.getHeader();
        // A null header map simply sends no extra headers.
        if (headers != null) {
          for (Map.Entry<String, String> item : headers.entrySet()) {
            reqBuilder.addHeader(item.getKey(), item.getValue());
          }
        }

        // Paths starting with content skip the private-file check. Any other path is rejected with
        // code 500 invalid parameter when isAppPrivateFile returns true, which also happens
        // without a web view or context.
        if (!StringsKt.startsWith(model.getFilePath(), "content", false) && isAppPrivateFile(getWebView(), model.getFilePath())) {
          postMessage(new WebViewResult(getHandler(), new ProtocolMeta(500, "invalid parameter", model, null, null, 24), null, 4));
          return;
        }
        RequestBody requestBody = null;
        // The comparison is exact and case sensitive, so post, the default PUT or any other value
        // takes the PUT branch below.
        if (Intrinsics.areEqual("POST", model.getMethod())) {
          MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
          multipartBodyBuilder.setType(MultipartBody.FORM);
          Map<String, String> formDataParams = model.getFormData();
          if (formDataParams != null) {
            for (Map.Entry<String, String> item : formDataParams.entrySet()) {
              // Form fields are added before the file part, so they come first in the multipart
              // body; a null formData adds none.
              multipartBodyBuilder.addFormDataPart(item.getKey(), item.getValue());
            }
          }
          // OkHttp's url(String) throws IllegalArgumentException for a value that is not an http
          // or https URL, including the empty default.
          reqBuilder.url(model.getUrl());
          String fileName = "";
          if (StringsKt.startsWith(model.getFilePath(), "content", false)) {
            Uri uri = Uri.parse(model.getFilePath());
            CommonWebView view = getWebView();
            ContentResolver contentResolver = null;
            if (view != null) {
              Context context = view.getContext();
              if (context != null) {
                contentResolver = context.getContentResolver();
              }
            }
            // Without a content resolver the handler returns without sending or posting anything.
            if (contentResolver == null) {
              return;
            }
            String mime = contentResolver.getType(uri);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            // The part name is the current time in milliseconds plus the extension for the Uri's
            // MIME type, e.g. image/png gives <millis>.png; a null extension is concatenated as
            // the text null.
            fileName = System.currentTimeMillis() + "." + extension;
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            requestBody = new UriRequestBody(contentResolver, uri, null);
          } else {
            // For a plain path the part name is its last segment, e.g. /sdcard/a/b.jpg gives
            // b.jpg.
            fileName = new File(model.getFilePath()).getName();
            Intrinsics.checkNotNullExpressionValue(fileName, "File(model.filePath).name");
            // The file body has no media type, as null is passed.
            requestBody = RequestBody.create(null, new File(model.getFilePath()));
            Intrinsics.checkNotNullExpressionValue(requestBody, "create(null, File(model.filePath))");
          }
          // The file name is URL-encoded before it goes in the part header, so my photo.jpg is
          // sent as my+photo.jpg.
          multipartBodyBuilder.addFormDataPart(model.getName(), URLEncoder.encode(fileName), requestBody);
          reqBuilder.post(multipartBodyBuilder.build());
        } else {
          reqBuilder.url(model.getUrl());
          if (StringsKt.startsWith(model.getFilePath(), "content", false)) {
            Uri uri = Uri.parse(model.getFilePath());
            CommonWebView view = getWebView();
            ContentResolver contentResolver = null;
            if (view != null) {
              Context context = view.getContext();
              if (context != null) {
                contentResolver = context.getContentResolver();
              }
            }
            if (contentResolver == null) {
              return;
            }
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            // The PUT branch sends the content as the whole body; formData and name play no part
            // here.
            reqBuilder.put(new UriRequestBody(contentResolver, uri, null));
          } else {
            reqBuilder.put(RequestBody.create(null, new File(model.getFilePath())));
          }
        }
        Request request = reqBuilder.build();
        Call call = httpClient.newCall(request);
        CommonWebView view = getWebView();
        // The upload runs only when both the web view and its view scope exist; otherwise the Call
        // is built but never executed and nothing is posted.
        if (view != null) {
          CoroutineScopeHolder viewScope = view.getViewScope();
          if (viewScope != null) {
            // UploadFileTask gets the model, the call and this protocol, and runs on
            // Dispatchers.IO so the network call stays off the calling thread.
            kotlinx.coroutines.BuildersKt.launch(viewScope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new UploadFileTask(model, call, UploadFileProtocol.this));
          }
        }
      }
    });
    // Returns true before the parameters are parsed or the upload starts.
    return true;
  }

  /**
   * Treats a missing web view or context, and an IOException from MediaCacheHelper, as private, so
   * in those cases the caller refuses the upload.
   */
  private static boolean isAppPrivateFile(CommonWebView view, String path) {
    if (view == null || view.getContext() == null) {
      return true;
    }
    try {
      return MediaCacheHelper.isAppPrivateFile(view.getContext(), path);
    } catch (IOException e) {
      return true;
    }
  }

  public UploadFileProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
    super(activity, commonWebView, protocol);
  }

  /**
   * Request body that streams the content behind a content Uri.
   */
  public static final class UriRequestBody extends RequestBody {

    public final ContentResolver contentResolver;

    public final Uri uri;

    public final MediaType mediaType;

    public UriRequestBody(
        ContentResolver contentResolver,
        Uri uri,
        MediaType mediaType) {
      this.contentResolver = contentResolver;
      this.uri = uri;
      this.mediaType = null;
    }

    @Override
    public MediaType contentType() {
      return mediaType;
    }

    @Override
    public long contentLength() throws IOException {
      // contentLength opens a read descriptor only to read its size, e.g. a 2048-byte file gives
      // 2048. A null descriptor gives 0, and getStatSize can return -1 when the size is unknown,
      // which OkHttp takes as an unknown length.
      ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "r");
      long length = fileDescriptor == null ? 0 : fileDescriptor.getStatSize();
      if (fileDescriptor != null) {
        try {
          // Close errors are ignored so the size already read is still returned.
          fileDescriptor.close();
        } catch (Exception e) {
        }
      }
      return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
      Source source = null;
      try {
        // A fresh stream is opened on every writeTo call, so the body can be written more than
        // once; a null stream from the resolver fails checkNotNull with a NullPointerException.
        InputStream inputStream = contentResolver.openInputStream(uri);
        Intrinsics.checkNotNull(inputStream);
        source = Okio.source(inputStream);
        if (source != null) {
          sink.writeAll(source);
        }
      } finally {
        // closeQuietly in finally closes the source and its stream whether or not writeAll
        // succeeded, ignoring close errors.
        Util.closeQuietly(source);
      }
    }
  }
}
