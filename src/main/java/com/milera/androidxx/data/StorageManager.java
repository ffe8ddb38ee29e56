/*
 * Front for two key-value stores: settings go to SimpleDB2 and cache entries to SimpleDB. Creating
 * the singleton checks the settings row count and starts a trim task on the thread pool. That task
 * first runs ten minutes (600,000 ms) after creation and, because its onLoop always returns true,
 * again ten minutes after each run.
 */
package com.milera.androidxx.data;

import androidx.annotation.CheckResult;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.internal.db.SimpleDB;
import com.milera.androidxx.internal.db.SimpleDB2;

public class StorageManager {

    private static final String TAG = StorageManager.class.getSimpleName();

    public static StorageManager getInstance() {
        return LazyInstance.get();
    }

    private final CacheTrimTask mCacheTrimTask = new CacheTrimTask();

    private StorageManager() {
        mCacheTrimTask.enqueueOnThread(10 * 60 * 1000);
        checkSettingsDBStatus();
    }

    // check数据库状态，避免数据库膨胀
    private void checkSettingsDBStatus() {
        // count returns -1 on failure, which stays under the threshold, so only a real count above
        // 1000 is logged.
        int count2 = SimpleDB2.getInstance().count();
        if (count2 > 1000) {
            AxxLog.e("StorageManager settings count may too many " + count2);
        }
    }

    public void setSettings(String key, String data) {
        SimpleDB2.getInstance().set(key, data);
    }

    @CheckResult
    public String getSettings(String key) {
        return SimpleDB2.getInstance().get(key);
    }

    public void setCache(String key, String data) {
        SimpleDB.getInstance().set(key, data);
    }

    @CheckResult
    public String getCache(String key) {
        return SimpleDB.getInstance().get(key);
    }

    private static final class LazyInstance {
        private static final StorageManager mInstance = new StorageManager();

        private static StorageManager get() {
            return mInstance;
        }
    }

    private class CacheTrimTask extends LooperManager.SimpleLooperTask {

        @Override
        public boolean onLoop() {
            // trim cache内容
            int count = SimpleDB.getInstance().trim(2000);
            // Only positive results are logged, so a run that removed nothing or got a negative
            // result stays silent.
            if (count > 0) {
                AxxLog.d("StorageManager trim cache " + count);
            }
            return true;
        }
    }
}
