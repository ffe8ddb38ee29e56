package com.milera.community.manager;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.data.api.ApiManager;
import com.milera.community.module.ext.rxlocation.LocationRequester;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * While the near-by screen is shown, the signed-in user's position is sent to the server now and
 * then (every five minutes), so others can find them. Nothing is sent without a session or
 * without the location permission.
 */
public class GpsUploadManager {

    private static final long PERIOD_MINUTES = 5;

    private static final GpsUploadManager sInstance = new GpsUploadManager();

    public static GpsUploadManager getInstance() {
        return sInstance;
    }

    private Disposable mTask;

    private GpsUploadManager() {
    }

    public synchronized void tryStart() {
        if (mTask != null && !mTask.isDisposed()) {
            return;
        }
        if (!SessionManager.getInstance().hasSession()) {
            return;
        }
        if (ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ContextUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mTask = Observable.interval(0, PERIOD_MINUTES, TimeUnit.MINUTES, Schedulers.io())
                .flatMap(tick -> new LocationRequester<AMapLocation>().requestLocation()
                        .take(1)
                        .onErrorResumeNext(Observable.<AMapLocation>empty()))
                .subscribe(location -> {
                    try {
                        ApiManager.getInstance().getApi()
                                .uploadGpsPosition(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()))
                                .blockingGet();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
    }

    public synchronized void tryStop() {
        if (mTask != null) {
            mTask.dispose();
            mTask = null;
        }
    }
}
