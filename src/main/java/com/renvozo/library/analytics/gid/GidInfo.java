/*
 * Carries a device identifier record that satisfies the RequestResult contract through getId and
 * getStatus. The id, status, update time and version can change, while the hardware and
 * advertising identifiers are final and fixed at construction. Instances are either empty, with
 * all final identifiers null, or copied field by field from a DeviceInfo. update later replaces
 * only the id and status and restamps the time.
 */
package com.renvozo.library.analytics.gid;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import analytics.core.protocol.api.RequestResult;
import gid.request.DeviceInfo;

/**
 * GID信息
 */
@Keep
public class GidInfo implements RequestResult {

    /**
     * 设备Id
     */
    private String mId;

    /**
     * 状态码
     */
    private int mStatus;

    /**
     * 更新时刻
     */
    private long mUpdateAt;

    /**
     * 版本号
     */
    private int mVersion = 1;

    /**
     * 安卓设备id
     */
    public final String mAndroidId;

    /**
     * 广告Id
     */
    public final String mAdsId;

    /**
     * 设备唯一id
     */
    public final String mGuuId;

    /**
     * OAID
     */
    public final String mOaid;

    /**
     * VAID
     */
    public final String mVaid;

    /**
     * AAID
     */
    public final String mAaid;

    /**
     * 设备型号
     */
    public final String mDeviceModel;


    /**
     * Leaves every final identifier null, mId null, status and update time 0, and version at its
     * field default of 1.
     */
    public GidInfo() {
        mAndroidId = null;
        mAdsId = null;
        mGuuId = null;
        mOaid = null;
        mVaid = null;
        mAaid = null;
        mDeviceModel = null;
    }

    /**
     * Copies every field, including version, so a DeviceInfo version overrides the default of 1.
     */
    public GidInfo(@NonNull DeviceInfo deviceInfo) {
        this.mId = deviceInfo.id;
        this.mStatus = deviceInfo.status;
        this.mUpdateAt = deviceInfo.updateAt;
        this.mVersion = deviceInfo.version;
        this.mAndroidId = deviceInfo.androidId;
        this.mAdsId = deviceInfo.adsId;
        this.mGuuId = deviceInfo.guuId;
        this.mOaid = deviceInfo.oaid;
        this.mVaid = deviceInfo.vaid;
        this.mAaid = deviceInfo.aaid;
        this.mDeviceModel = deviceInfo.deviceModel;
    }

    /**
     * 获取Gid信息
     */
    @Override
    public String getId() {
        return mId;
    }

    /**
     * 获取状态码
     */
    @Override
    public int getStatus() {
        return mStatus;
    }

    public long getUpdateAt() {
        return mUpdateAt;
    }

    public int getVersion() {
        return mVersion;
    }

    @Override
    public String toString() {
        return "GidInfo{" +
                "mId='" + mId + '\'' +
                ", mStatus=" + mStatus +
                ", mUpdateAt=" + mUpdateAt +
                ", mVersion=" + mVersion +
                ", mAndroidId='" + mAndroidId + '\'' +
                ", mDeviceModel='" + mDeviceModel + '\'' +
                ", mAdsId='" + mAdsId + '\'' +
                ", mGuuId='" + mGuuId + '\'' +
                ", mOaid='" + mOaid + '\'' +
                ", mVaid='" + mVaid + '\'' +
                ", mAaid='" + mAaid + '\'' +
                '}';
    }

    public void update(String id, int status) {
        this.mId = id;
        this.mStatus = status;
        // Stamps wall-clock milliseconds and resets the version to 1 whatever it held before; for
        // example, a copied version of 3 becomes 1 after update.
        this.mUpdateAt = System.currentTimeMillis();
        this.mVersion = 1;
    }
}
