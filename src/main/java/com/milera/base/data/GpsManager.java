/*
 * Keeps the device's last known location in memory and in shared preferences and refreshes it
 * every minute while started. A LooperTask on a background handler creates a new LocationFetchTask
 * each minute and hands it to the thread pool through a weak wrapper. That task stores the first
 * last-known location it finds, may then listen to the network provider, and rechecks itself each
 * second until it is replaced, gets a fix or uses up its checks.
 */
package com.milera.base.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.lang.WeakHandler;

import java.lang.ref.WeakReference;

public class GpsManager {

    private static final String TAG = "GpsManager";

    public static GpsManager getInstance() {
        return LazyInstance.get();
    }

    private static final String SHARED_NAME = "zcool_gps_20150720";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LNG = "lng";

    /**
     * Background handler that runs the minute loop and the once-a-second checks, and whose looper
     * receives location updates.
     */
    private Handler handlerBackground;
    private final LocationManager locationManager;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor sharedEditor;
    private final LooperTask looperTask;
    /**
     * The current fetch task and its only strong reference here; replacing or nulling it makes the
     * old task report unavailable on its next check.
     */
    private LocationFetchTask locationFetchTask;
    /**
     * Last stored location, restored from preferences at construction; null until one is known.
     */
    private Location location;

    private GpsManager() {
        handlerBackground = WeakHandler.create(false, this, null);
        locationManager = (LocationManager) ContextUtil.get().getSystemService(Context.LOCATION_SERVICE);
        looperTask = new LooperTask(this, locationManager);
        sharedPreferences = ContextUtil.get().getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();

        // Both coordinate strings must be present and non-empty to rebuild a Location; the
        // restored one has a null provider and only latitude and longitude.
        String lat = sharedPreferences.getString(KEY_LAT, null);
        String lng = sharedPreferences.getString(KEY_LNG, null);
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            Location location = new Location((String) null);
            location.setLatitude(Double.valueOf(lat));
            location.setLongitude(Double.valueOf(lng));
            this.location = location;
        }
    }

    public void start() {
        AxxLog.d(TAG + " start");
        // Removing before posting means a repeated start restarts the loop at once instead of
        // adding a second pending run.
        handlerBackground.removeCallbacks(looperTask);
        handlerBackground.post(looperTask);

    }

    public void stop() {
        AxxLog.d(TAG + " stop");
        // Nulling the field retires the running fetch task: its next availability check fails and,
        // if it was listening, it removes its updates.
        locationFetchTask = null;
        handlerBackground.removeCallbacks(looperTask);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Null is ignored; a new location is kept in memory and written to preferences asynchronously.
     */
    public void setLocation(Location location) {
        if (location != null) {
            this.location = location;
            sharedEditor.putString(KEY_LAT, String.valueOf(location.getLatitude()))
                    .putString(KEY_LNG, String.valueOf(location.getLongitude()))
                    .apply();
        }
    }

    private static final class LazyInstance {
        private static final GpsManager instance = new GpsManager();

        private static GpsManager get() {
            return instance;
        }
    }

    /**
     * Each run replaces the current fetch task, starts it on the thread pool and schedules itself
     * again after 60 seconds.
     */
    private class LooperTask implements Runnable {

        private final GpsManager gpsManager;
        private final LocationManager locationManager;

        private LooperTask(GpsManager gpsManager, LocationManager locationManager) {
            this.gpsManager = gpsManager;
            this.locationManager = locationManager;
        }

        @Override
        public void run() {
            AxxLog.d(TAG + " LooperTask run");
            // The field is cleared and then set to the new task, so only the new one passes the
            // identity check in isAvailable.
            gpsManager.locationFetchTask = null;
            LocationFetchTask locationFetchTask = new LocationFetchTask(gpsManager, locationManager);
            gpsManager.locationFetchTask = locationFetchTask;
            // The pool receives only a weak wrapper; if this task is replaced and collected before
            // the pool runs it, the run is skipped.
            ThreadPool.getInstance().post(new WeakLocationFetchTask(locationFetchTask));
            // Keeps repeating every 60000 ms until stop removes the pending run.
            handlerBackground.postDelayed(this, 60 * 1000);
        }

    }

    private static class WeakLocationFetchTask implements Runnable {

        private final WeakReference<LocationFetchTask> taskRef;

        public WeakLocationFetchTask(LocationFetchTask locationFetchTask) {
            taskRef = new WeakReference<>(locationFetchTask);
        }

        @Override
        public void run() {
            LocationFetchTask locationFetchTask = taskRef.get();
            if (locationFetchTask != null)
                locationFetchTask.run();
        }

    }

    private class LocationFetchTask implements Runnable, Available, LocationListener {

        private static final String TAG = "GpsManager LocationFetchTask";

        private final GpsManager gpsManager;
        private final LocationManager locationManager;
        private boolean run;
        /**
         * Set when a listener delivers a location, which ends the polling on the next check.
         */
        private boolean finished;
        private int checkAvailableCount;
        private boolean registerListener;

        private LocationFetchTask(GpsManager gpsManager, LocationManager locationManager) {
            this.gpsManager = gpsManager;
            this.locationManager = locationManager;
        }

        @Override
        public void run() {
            if (run)
                AxxLog.e(TAG + " already run");
            run = true;
            AxxLog.d(TAG + " run");
            try {
                if (!isAvailable())
                    return;

                Location location;
                // 1. 是否存在最后定位到的gps坐标
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    AxxLog.d(TAG + " found last known gps location " + location);
                    gpsManager.setLocation(location);
                    return;
                }

                // 2. 是否存在最后定位到的network坐标
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    AxxLog.d(TAG + " found last known network location " + location);
                    gpsManager.setLocation(location);
                    return;
                }

                // 3. 是否存在最后定位到的其他provider所定位到的坐标
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                if (location != null) {
                    AxxLog.d(TAG + " found last known passive location " + location);
                    gpsManager.setLocation(location);
                    return;
                }

                AxxLog.d(TAG + " not found any location, register listener later");
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                AxxLog.d(TAG + " register listener to fetch location");
                try {
                    registerListener();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                checkAvailable();
            }
        }

        /**
         * Prefers an enabled GPS provider's last-known location and then skips listening;
         * otherwise requests network updates if that provider is enabled, and with neither it only
         * logs.
         */
        private void registerListener() {
            // 注册一定时间的坐标监听, 如果有providerEnabled则优先从lastKnownLocation中获取location简单处理
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    AxxLog.d(TAG + " found last known gps location " + location + ", cancel to registerListener");
                    gpsManager.setLocation(location);
                    return;
                }
            }
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                AxxLog.d(TAG + " register listener to fetch location with network provider");
                registerListener = true;
                // Updates arrive at most every 100 ms and only after 10 m of movement, delivered
                // on the background handler's looper.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 10, this, gpsManager.handlerBackground.getLooper());
            } else {
                AxxLog.e(TAG + " not support network provider");
            }
        }

        /**
         * Polls once a second while the task stays available; when it stops being available it
         * removes any requested updates and stops rescheduling.
         */
        private void checkAvailable() {
            final boolean available = isAvailable();
            AxxLog.d(TAG + " available:" + available);
            if (!available) {
                if (registerListener) {
                    AxxLog.d(TAG + " remove updates");
                    locationManager.removeUpdates(this);
                }
            } else {
                gpsManager.handlerBackground.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAvailable();
                    }
                }, 1000);
            }
        }

        @Override
        public boolean isAvailable() {
            // Every call increments the counter, run's own check included, so calls seeing counts
            // 0 through 19 pass and the one seeing 20 fails, about 19 seconds after run.
            return gpsManager.locationFetchTask == this && !finished && checkAvailableCount++ < 20;
        }

        @Override
        public void onLocationChanged(Location location) {
            AxxLog.d(TAG + " onLocationChanged location:" + location);
            // A null fix is ignored; a real one is stored and ends the task at the next check.
            if (location != null) {
                gpsManager.setLocation(location);
                finished = true;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            AxxLog.d(TAG + " onStatusChanged provider:" + provider + ", status:" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            AxxLog.d(TAG + " onProviderEnabled provider:" + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            AxxLog.d(TAG + " onProviderDisabled provider:" + provider);
        }

    }

}
