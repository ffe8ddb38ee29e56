/*
 * Holds upload settings: task and token-cache limits, token and upload timeouts, server choice,
 * default options and mode switches, plus static flags shared across the process. The Builder
 * starts from these defaults and records the application context for the rest of the library.
 * Parcelable support carries only part of the instance state.
 */
package com.renvozo.puff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RestrictTo;

import app.pay.CommonUtils;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

public class PuffConfig implements Parcelable {
    @RestrictTo(LIBRARY)
    public int maxTaskSize = 1;
    @RestrictTo(LIBRARY)
    public long tokenConnectTimeoutMillis = 10000;
    @RestrictTo(LIBRARY)
    public long tokenReadTimeoutMillis = 30 * 1000;
    public long uploadReadTimeoutMillis = 60 * 1000;
    @RestrictTo(LIBRARY)
    public int maxCacheTokenSize = 10;
    @RestrictTo(LIBRARY)
    public boolean isTestServer = false;
    @RestrictTo(LIBRARY)
    public PuffOption puffOption = new PuffOption();
    public boolean ctxExtraInfoReport;
    @RestrictTo(LIBRARY)
    public boolean enableQuic = false;
    public boolean dynamicChunkSize = false;
    public boolean enableAutoUploadAmp = false;
    private boolean forceFormUpload = false;
    private boolean disableParallelMode = false;
    /**
     * The final flags are compile-time constants; ENABLE_NEW_MD5 and GLOBAL_API_ENV are mutable
     * statics, so a change affects every config in the process.
     */
    public static final boolean ENABLE_KEEP_FILE_SUFFIX = false;
    public static final boolean ENABLE_TIME_PRINT = false;
    public static final boolean ENABLE_CLOUD_BACKUP = true;
    public static boolean ENABLE_NEW_MD5 = true;
    public static Constant.ApiEnv GLOBAL_API_ENV = Constant.ApiEnv.Normal;

    public static class Builder {
        public final PuffConfig config = new PuffConfig();

        public Builder(Context context) {
            // Stores the application context, not the caller's, in a static field that
            // PuffFileType.fromFile reads for content URIs.
            CommonUtils.packageContext = context.getApplicationContext();
        }

        public Builder setTokenTimeoutMillis(long connectTimeout, long readTimeout) {
            // A zero or negative value keeps the current setting, e.g. (0, 20000) keeps 10000 ms
            // connect and sets 20000 ms read.
            config.tokenConnectTimeoutMillis = connectTimeout <= 0 ? config.tokenConnectTimeoutMillis : connectTimeout;
            config.tokenReadTimeoutMillis = readTimeout <= 0 ? config.tokenReadTimeoutMillis : readTimeout;
            return this;
        }
    }

    public interface Constant {
        /**
         * Puff的接口环境
         */
        enum ApiEnv {
            Normal,
            STARII,
            EVELAB
        }
    }

    public void setForceFormUpload(boolean isForce) {
        forceFormUpload = isForce;
    }

    public boolean isForceFormUpload() {
        return forceFormUpload;
    }

    public void setDisableParallelMode(boolean isDisable) {
        disableParallelMode = isDisable;
    }

    public boolean isDisableParallelMode() {
        return disableParallelMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only these eight values, with booleans as bytes. uploadReadTimeoutMillis,
        // ctxExtraInfoReport, dynamicChunkSize, enableAutoUploadAmp and forceFormUpload are not
        // parcelled, so a rebuilt copy has their defaults.
        parcel.writeInt(maxTaskSize);
        parcel.writeLong(tokenConnectTimeoutMillis);
        parcel.writeLong(tokenReadTimeoutMillis);
        parcel.writeInt(maxCacheTokenSize);
        parcel.writeByte(isTestServer ? (byte) 1 : 0);
        parcel.writeParcelable(puffOption, i);
        parcel.writeByte(enableQuic ? (byte) 1 : 0);
        parcel.writeByte(disableParallelMode ? (byte) 1 : 0);
    }

    public PuffConfig() {

    }

    /**
     * Reads the same eight values in the order writeToParcel writes them.
     */
    public PuffConfig(Parcel in) {
        this.maxTaskSize = in.readInt();
        this.tokenConnectTimeoutMillis = in.readLong();
        this.tokenReadTimeoutMillis = in.readLong();
        this.maxCacheTokenSize = in.readInt();
        this.isTestServer = in.readByte() != 0;
        this.puffOption = in.readParcelable(PuffOption.class.getClassLoader());
        this.enableQuic = in.readByte() != 0;
        this.disableParallelMode = in.readByte() != 0;
    }

    public static final Creator<PuffConfig> CREATOR = new Creator<PuffConfig>() {
        @Override
        public PuffConfig createFromParcel(Parcel source) {
            return new PuffConfig(source);
        }

        @Override
        public PuffConfig[] newArray(int size) {
            return new PuffConfig[size];
        }
    };
}
