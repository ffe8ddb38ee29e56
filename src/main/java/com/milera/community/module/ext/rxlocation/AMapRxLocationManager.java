package com.milera.community.module.ext.rxlocation;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;

/**
 * RxLocation over the AMap location client: requestLocation() starts one fix and emits it (or
 * fails with the client's error); getLastLocation() emits the client's last known fix, if any.
 */
class AMapRxLocationManager implements RxLocationManager<AMapLocation, AMapLocationClient> {

    private static AMapRxLocationManager sInstance;

    static synchronized AMapRxLocationManager getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new AMapRxLocationManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private final AMapLocationClient mClient;

    private AMapRxLocationManager(Context context) {
        AMapLocationClient client = null;
        try {
            client = new AMapLocationClient(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mClient = client;
    }

    @Override
    public Observable<AMapLocation> requestLocation() {
        if (mClient == null) {
            return Observable.error(new IllegalStateException("location client unavailable"));
        }
        return Observable.create(emitter -> {
            AMapLocationListener listener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    mClient.unRegisterLocationListener(this);
                    mClient.stopLocation();
                    if (location != null && location.getErrorCode() == 0) {
                        emitter.onNext(location);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new IllegalStateException("location failed: " + (location == null ? "null" : location.getErrorInfo())));
                    }
                }
            };
            mClient.setLocationListener(listener);
            emitter.setCancellable(() -> {
                mClient.unRegisterLocationListener(listener);
                mClient.stopLocation();
            });
            mClient.startLocation();
        });
    }

    @Override
    public Observable<AMapLocation> getLastLocation() {
        if (mClient == null) {
            return Observable.empty();
        }
        AMapLocation location = mClient.getLastKnownLocation();
        return location == null ? Observable.<AMapLocation>empty() : Observable.just(location);
    }

    @Override
    public void shutDown() {
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
        }
        synchronized (AMapRxLocationManager.class) {
            sInstance = null;
        }
    }

    @Override
    public void setOption(ClientOption option) {
        if (mClient != null && option != null && option.getAmapOption() != null) {
            mClient.setLocationOption(option.getAmapOption());
        }
    }
}
