/*
 * Lazy singleton: the nested holder class creates the one instance when getInstance is first
 * called, relying on class initialization, which the JVM runs once.
 */
package com.milera.base.data;

public class AppDownloadManager {

    private static final String TAG = "AppDownloadManager";

    public static AppDownloadManager getInstance() {
        return LazyInstance.get();
    }

    private AppDownloadManager() {
    }

    private static final class LazyInstance {
        private static final AppDownloadManager instance = new AppDownloadManager();

        private static AppDownloadManager get() {
            return instance;
        }
    }

}
