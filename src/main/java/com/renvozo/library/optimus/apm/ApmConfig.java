/*
 * Holds APM credentials and app identity: key, password, RSA key, encryption version, channel and
 * app version. Static defaults come either from Apm.initApm through setDefaultConfig, or from
 * manifest meta-data and package info inside createDefaultConfig. createDefaultConfig then copies
 * the current defaults into a new instance, and plain getters and setters cover each per-instance
 * field.
 */
package com.renvozo.library.optimus.apm;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.optimus.apm.utils.ApmLogger;

public class ApmConfig {

  /**
   * Shared by setDefaultConfig and createDefaultConfig; an encryption version or app version of 0
   * counts as unset.
   */
  private static volatile String sDefaultAppKey;
  private static volatile int sDefaultAppVersion;
  private static volatile String sDefaultChannel;
  private static volatile int sDefaultEncryptVersion;
  private static volatile String sDefaultPassword;

  private static volatile String sDefaultRsaKey;
  private String appKey;
  private int appVersion = 0;
  private String channel;
  private int encryptVersion = 0;
  private String password;
  private String rsaKey;

  /**
   * Only the three credentials are set here. App version and encryption version start at 0, and
   * channel stays null until their setters run.
   */
  public ApmConfig(String appKey, String rsaKey, String password) {
    setAppKey(appKey);
    setRsaKey(rsaKey);
    setPassword(password);
  }

  /**
   * If any required default is missing (app key, password, RSA key, or an encryption version of
   * 0), all defaults are reloaded from manifest meta-data, overwriting values from
   * setDefaultConfig. Otherwise a missing channel or an app version of 0 reloads the app version,
   * and the channel only if it is missing.
   */
  public static ApmConfig createDefaultConfig(Application app) {
    if (TextUtils.isEmpty(sDefaultAppKey) || TextUtils.isEmpty(sDefaultPassword) || TextUtils
        .isEmpty(sDefaultRsaKey) || sDefaultEncryptVersion == 0) {
      // Both lookups share one try block, so if getPackageInfo throws, applicationInfo stays null
      // and no meta-data is read either.
      PackageInfo appInfo = null;
      ApplicationInfo applicationInfo = null;
      try {
        PackageManager packageManager = app.getPackageManager();
        String pkgName = app.getPackageName();
        appInfo = packageManager.getPackageInfo(pkgName, 0);
        applicationInfo = app.getPackageManager()
            .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
      } catch (Exception e) {
        ApmLogger.e("createConfig error.", e);
      }
      if (applicationInfo != null && applicationInfo.metaData != null) {
        // Missing keys are stored as null and only logged, so the returned config can still carry
        // nulls; APM_VERSION falls back to 0.
        sDefaultAppKey = applicationInfo.metaData.getString("APM_APP_KEY", null);
        if (sDefaultAppKey == null) {
          ApmLogger.e("App key must not be null.");
        }
        sDefaultChannel = applicationInfo.metaData.getString("APM_CHANNEL", null);
        sDefaultPassword = applicationInfo.metaData.getString("APM_PASSWORD", null);
        if (sDefaultPassword == null) {
          ApmLogger.e("Password must not be null.");
        }
        sDefaultRsaKey = applicationInfo.metaData.getString("APM_RSA_KEY", null);
        if (sDefaultRsaKey == null) {
          ApmLogger.e("Rsa key must not be null.");
        }
        sDefaultEncryptVersion = applicationInfo.metaData.getInt("APM_VERSION", 0);
        if (sDefaultEncryptVersion == 0) {
          ApmLogger.e("Version must set.");
        }
      } else {
        ApmLogger.e("applicationInfo must not be null.");
      }
      // versionCode is copied even when the meta-data was missing.
      if (appInfo != null) {
        sDefaultAppVersion = appInfo.versionCode;
      }
    } else if (TextUtils.isEmpty(sDefaultChannel) || sDefaultAppVersion == 0) {
      // Example: initApm set valid credentials with channel "" and version 0. The version then
      // comes from the package's versionCode and the channel from APM_CHANNEL, while key, password
      // and RSA key stay as given.
      try {
        PackageManager packageManager = app.getPackageManager();
        String pkgName = app.getPackageName();
        PackageInfo appInfo = packageManager.getPackageInfo(pkgName, 0);
        ApplicationInfo applicationInfo = app.getPackageManager()
            .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
        if (appInfo != null) {
          sDefaultAppVersion = appInfo.versionCode;
        }
        if (applicationInfo != null && TextUtils.isEmpty(sDefaultChannel)) {
          // Channel is read here only when it is missing.
          sDefaultChannel = applicationInfo.metaData.getString("APM_CHANNEL", null);
        }
      } catch (Exception e) {
        ApmLogger.e("createConfig error.", e);
      }
    }
    // The result is a snapshot: later changes to the defaults do not affect it, and its setters do
    // not change the defaults.
    ApmConfig apmConfig = new ApmConfig(sDefaultAppKey, sDefaultRsaKey, sDefaultPassword);
    apmConfig.setAppVersion(sDefaultAppVersion);
    apmConfig.setEncryptVersion(sDefaultEncryptVersion);
    apmConfig.setChannel(sDefaultChannel);
    return apmConfig;
  }

  /**
   * Overwrites all six defaults at once, even with empty or zero values. An empty required value
   * makes the next createDefaultConfig reload everything from the manifest.
   */
  public static void setDefaultConfig(String appKey, String password, String rsaKey,
      int encryptVersion, String channel, int version) {
    sDefaultAppKey = appKey;
    sDefaultPassword = password;
    sDefaultRsaKey = rsaKey;
    sDefaultEncryptVersion = encryptVersion;
    sDefaultChannel = channel;
    sDefaultAppVersion = version;
  }

  public String getAppKey() {
    return this.appKey;
  }

  public int getAppVersion() {
    return this.appVersion;
  }

  public String getChannel() {
    return this.channel;
  }

  public int getEncryptVersion() {
    return this.encryptVersion;
  }

  public String getPassword() {
    return this.password;
  }

  public String getRsaKey() {
    return this.rsaKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public void setAppVersion(int appVersion) {
    this.appVersion = appVersion;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setEncryptVersion(int version) {
    this.encryptVersion = version;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setRsaKey(String rsaKey) {
    this.rsaKey = rsaKey;
  }
}
