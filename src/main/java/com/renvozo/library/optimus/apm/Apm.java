/*
 * Defines the abstract entry point for recording and uploading APM events, along with static
 * setup. The static initApm overloads store the application context once and pass the base mode
 * and global setup to ApmConstants. When credentials are given, they validate them and hand them
 * to ApmConfig as defaults. Builder collects options and runs the basic initApm as soon as it is
 * constructed. Its build() creates an ApmImpl and keeps it as the process-wide instance that
 * checkApmActiveCache later uses. Instance methods turn JSON payloads into bytes and delegate to
 * abstract insert and upload methods that subclasses implement.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.UploadResultCache;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public abstract class Apm {

  /**
   * Set only by Builder.build, and each build replaces the previous instance; checkApmActiveCache
   * is its only reader here.
   */
  @Deprecated
  private static Apm sApm;
  /**
   * {@link Apm#initApm(Application)} need invoke.
   */
  private static volatile Context sAppContext;

  public IApmProxyClient mApmProxyClient;
  public ApmContext mApmContext;
  /**
   * Changed through setOnlyUploadFileInWifi, which also starts the connectivity receiver when the
   * value is true.
   */
  public boolean mOnlyUploadFileInWifi = false;
  public boolean mUploadWithoutFile = true;
  /**
   * Keyed by md5 strings: deleteUploadCache saves a null value under one key, and clearUploadCache
   * empties the whole cache.
   */
  public UploadResultCache mUploadResultCache = new UploadResultCache();

  /**
   * Does nothing until a Builder has built an instance and initApm has stored a context, and even
   * then acts only when NetworkUtils reports the network as enabled.
   */
  public static void checkApmActiveCache() {
    if (sApm != null && getContext() != null && NetworkUtils.isNetworkEnable(getContext())) {
      sApm.activeCached();
    }
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
  public static Context getContext() {
    return sAppContext;
  }

  /**
   * Chains to initApm(context, null, false), which leaves the base mode unchanged and passes
   * moduleEgl as false.
   */
  public static void initApm(Application context) {
    initApm(context, null);
  }

  public static void initApm(Application context, Boolean baseMode) {
    initApm(context, baseMode, false);
  }

  public static void initApm(Application context, Boolean baseMode, @NonNull String appKey,
      @NonNull String password, @NonNull String rsaKey, int encryptVersion,
      String channel, int version) {
    initApm(context, baseMode, false, appKey, password, rsaKey, encryptVersion, channel, version);
  }

  /**
   * A null context makes the whole call a no-op, including the baseMode change. A null baseMode
   * leaves the current base mode alone, while initGlobal runs on every call with a non-null
   * context.
   */
  public static void initApm(Application context, Boolean baseMode, boolean moduleEgl) {
    if (context != null) {
      if (sAppContext == null) {
        synchronized (Apm.class) {
          if (sAppContext == null) {
            sAppContext = context;
          }
        }
      }
      if (baseMode != null) {
        ApmConstants.setBaseMode(baseMode);
      }
      ApmConstants.initGlobal(context, moduleEgl);
    }
  }

  public static void initApm(Application context, Boolean baseMode, boolean moduleEgl,
      @NonNull String appKey, @NonNull String password, @NonNull String rsaKey,
      int encryptVersion, String channel, int version) {

    // The basic setup runs before validation, so the context is stored even when the arguments are
    // then rejected.
    initApm(context, baseMode, moduleEgl);
    // An empty app key, RSA key or password, or an encryptVersion of 0, throws. An empty channel
    // or a version of 0 only logs a warning. For example, channel "" with version 5 logs, and the
    // defaults are still set.
    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(rsaKey) || TextUtils
        .isEmpty(password) || encryptVersion == 0) {
      throw new IllegalArgumentException(
          "argument is invalid!, 1=" + appKey + ",2=" + rsaKey + ",3=" + password +
              ",4=" + encryptVersion);
    } else if (TextUtils.isEmpty(channel) || version == 0) {
      ApmLogger
          .w("argument is invalid, 5=" + channel + ",6=" + version);
    }
    // These become the static defaults that ApmConfig.createDefaultConfig uses instead of manifest
    // values, as long as the required ones are present.
    ApmConfig.setDefaultConfig(appKey, password, rsaKey, encryptVersion, channel, version);
  }

  public static void initApm(Application context, @NonNull String appKey, @NonNull String password,
      @NonNull String rsaKey, int encryptVersion, String channel, int version) {

    initApm(context, null, appKey, password, rsaKey, encryptVersion, channel, version);
  }

  public static void setBaseMode(boolean baseMode) {
    ApmConstants.setBaseMode(baseMode);
  }

  /**
   * Set AB-Test:All info.
   */
  public static void setGlobalABInfoAll(String info) {
    ApmConstants.setABInfoAll(info);
  }

  /**
   * Set AB-Test:Not publish info.
   */
  public static void setGlobalABInfoNotPublish(String info) {
    ApmConstants.setABInfoNotPublish(info);
  }

  /**
   * Set global advertising ID.
   */
  public static void setGlobalAdvertisingId(String advertisingId) {
    ApmConstants.setAdvertisingId(advertisingId);
  }

  /**
   * Set global gid.
   */
  public static void setGlobalGid(String gid) {
    ApmConstants.setGid(gid);
  }

  /**
   * Set global uid.
   */
  public static void setGlobalUid(String uid) {
    ApmConstants.setUid(uid);
  }

  /**
   * Returns false for null without touching ThreadUtils; otherwise it returns whatever
   * ThreadUtils.setThreadPool reports.
   */
  public static boolean setThreadPool(ExecutorService executorService) {
    if (executorService != null) {
      return ThreadUtils.setThreadPool(executorService);
    }
    return false;
  }

  /**
   * Active the cached APM records immediately.
   */
  public abstract void activeCached();

  public void clearUploadCache() {
    mUploadResultCache.clear();
  }

  /**
   * Drops a single entry by saving a null value under its md5 key.
   */
  public void deleteUploadCache(String md5) {
    mUploadResultCache.save(md5, null);
  }

  public ApmContext getApmContext() {
    return mApmContext;
  }

  /**
   * A null JSONObject becomes an empty one, so the payload is at least "{}". The bytes come from
   * String.getBytes(), which uses the platform default charset.
   */
  public void insert(String eventID, JSONObject jsonObject) {
    if (jsonObject == null) {
      jsonObject = new JSONObject();
    }
    insert(eventID, jsonObject.toString().getBytes());
  }

  public abstract void insert(String eventID, byte[] data);

  public abstract ApmResponse preUpload(ApmRequest request, ApmStateListener apmStateListener);

  /**
   * Only wifi network upload file.
   *
   * @param isOnly is only wifi
   */
  public void setOnlyUploadFileInWifi(Context context, boolean isOnly) {
    // A null context returns early and leaves the flag unchanged. Only true starts
    // ConnectStateReceiver, using the application context; passing false does nothing to a
    // receiver started earlier.
    if (context == null) {
      return;
    }
    this.mOnlyUploadFileInWifi = isOnly;
    if (isOnly) {
      ConnectStateReceiver.initial(context.getApplicationContext());
    }
  }

  public void setUploadKey(String uploadKey) {
    // Delegates to mApmContext, which must already be assigned, or a NullPointerException follows.
    mApmContext.setUploadKey(uploadKey);
  }

  public void setUploadWithoutFile(boolean uploadWithoutFile) {
    mUploadWithoutFile = uploadWithoutFile;
  }

  /**
   * Upload APM record with file data.
   */
  public abstract void upload(ApmRequest request, ApmStateListener apmStateListener);

  /**
   * Upload APM record asynchronous.
   *
   * @param eventID eventID
   * @param params params
   * @param apmFiles apmFiles
   * @param apmStateListener apmStateListener
   */
  public void uploadAsync(String eventID, JSONObject params, List<ApmFile> apmFiles,
      ApmStateListener apmStateListener) {
    // Applies the same null-to-empty conversion as insert before delegating to the byte[]
    // overload.
    if (params == null) {
      params = new JSONObject();
    }
    uploadAsync(eventID, params.toString().getBytes(), apmFiles, apmStateListener);
  }

  /**
   * Upload APM record asynchronous.
   *
   * @param eventID eventID
   * @param params params
   * @param apmFiles apmFiles
   * @param apmStateListener apmStateListener
   */
  public abstract void uploadAsync(String eventID, byte[] params, List<ApmFile> apmFiles,
      ApmStateListener apmStateListener);

  /**
   * Upload APM record with file data synchronous.
   *
   * @return ApmResponse
   */
  @NonNull
  public abstract ApmResponse uploadSync(ApmRequest request) throws Exception;

  /**
   * Upload APM record with file data synchronous.
   *
   * @return ApmResponse
   */
  @NonNull
  public abstract ApmResponse uploadSync(ApmRequest request, ApmStateListener apmStateListener)
      throws Exception;

  /**
   * Upload APM record synchronous.
   *
   * @param eventID eventID
   * @param params params
   * @param apmFiles apmFiles
   * @param apmStateListener apmStateListener
   */
  public ApmResponse uploadSync(String eventID, JSONObject params, List<ApmFile> apmFiles,
      ApmStateListener apmStateListener) {
    // Converts a null params to "{}" bytes and returns whatever the abstract byte[] overload
    // returns.
    if (params == null) {
      params = new JSONObject();
    }
    return uploadSync(eventID, params.toString().getBytes(), apmFiles, apmStateListener);
  }

  /**
   * Upload APM record synchronous.
   *
   * @param eventID eventID
   * @param params params
   * @param apmFiles apmFiles
   * @param apmStateListener apmStateListener
   */
  public abstract ApmResponse uploadSync(String eventID, byte[] params, List<ApmFile> apmFiles,
      ApmStateListener apmStateListener);

  /**
   * Implemented by callers. The callbacks cover the start, the files about to be uploaded,
   * per-file progress as a count and a percent, and the final response with a completion flag.
   */
  public interface ApmStateListener {

    void onComplete(boolean isComplete, ApmResponse response);

    void onPreUploadFile(List<ApmFile> apmFiles);

    void onStart();

    void onUploadFileComplete(int uploadFileCount, int uploadPercent);
  }

  /**
   * Its fields are public, and the whole builder is passed to ApmImpl in build(). The defaults
   * match the Apm instance fields: Wi-Fi-only upload off and upload without file on.
   */
  public static class Builder {

    public boolean isTest = false;
    public boolean mOnlyUploadFileInWifi = false;
    public boolean mUploadWithoutFile = true;
    public IApmProxyClient mApmProxyClient;
    public Application mApplication;
    public ApmConfig mConfig;
    public String strategyUrl;
    public String uploadKey;
    public String url;

    /**
     * Runs the basic initApm right away, so the context is stored even if build() is never called.
     */
    public Builder(Application context) {
      mApplication = context;
      Apm.initApm(context);
    }

    /**
     * Each call creates a new instance and overwrites the static one that checkApmActiveCache
     * uses.
     */
    public Apm build() {
      final Apm apm = new ApmImpl(mApplication, this);
      sApm = apm;
      return apm;
    }

    public Builder config(ApmConfig config) {
      this.mConfig = config;
      return this;
    }

    public Builder isTest(boolean isTest) {
      this.isTest = isTest;
      return this;
    }

    public Builder setOnlyUploadFileInWifi(boolean isOnly) {
      mOnlyUploadFileInWifi = isOnly;
      return this;
    }

    public Builder setProxyClient(IApmProxyClient apmProxyClient) {
      mApmProxyClient = apmProxyClient;
      return this;
    }

    public Builder setUploadKey(String key) {
      uploadKey = key;
      return this;
    }

    public Builder setUploadWithoutFile(boolean uploadWithoutFile) {
      mUploadWithoutFile = uploadWithoutFile;
      return this;
    }

    public Builder strategyUrl(String url) {
      strategyUrl = url;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }
  }
}
