/*
 * Opens the SDK's two JSON stores and sends typed reads and writes to them. initialize uses
 * SdkConfig.isEnabled() to choose between writable MainProcessStorage and MemoryStorage, whose
 * puts do nothing. The main store is shared across instances through a static slot, while a new
 * isolated store is built on each call. put and get first await initialization, then send private
 * keys to the isolated store and all other keys to the main store. While closed is set,
 * non-private writes go only to memoryCache, which get falls back on.
 */
package app.storage2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.core.protocol.config.SdkConfig;

import app.base.BaseInitializable;
import app.log2.Logger2;
import app.misc.util.JsonWrapper;

import device.oaid.FileStorage;

import java.io.File;
import java.util.Map;

public class StorageManager2 extends BaseInitializable {

    public PreferenceEditor mainStorage; // 主存储器
    public PreferenceEditor isolatedStorage; // 辅助存储器
    // mainProcess 为 true 时使用的主存储器单例
    public static volatile PreferenceEditor mainInstance;
    // mainProcess 为 false 时使用的主存储器单例
    public static volatile PreferenceEditor isolatedInstance;

    public final SdkConfig context; // 数据中心
    public final String dirName; // 目录名
    public final boolean mainProcess; // 是否主进程

    /**
     * When true, put sends non-private writes to memoryCache instead of the main storage.
     */
    public boolean closed = false;
    /**
     * Values are keyed by StorageKey name. put fills this only for non-private keys while closed,
     * and get reads it only while closed.
     */
    public Map<String, Object> memoryCache = new ArrayMap<>(0);

    // 构造函数
    public StorageManager2(@NonNull SdkConfig context) {
        this.context = context;
        // 配置 dirName teemo OR teemo_test
        this.dirName = (mainProcess = context.isDebugMode()) ? "teemo" : "teemo_test";
    }


    @NonNull
    public final FileStorage mainDir() {
        // getDir returns an internal app directory and creates it when it is missing, so this file
        // does not depend on external storage.
        return new FileStorage(
                context.getContext().getDir(dirName, Context.MODE_PRIVATE),
                "TeemoPrefs.mo"
        );
    }

    // 获取外部存储可读写的应用私有目录
    @Nullable
    public final FileStorage mainFile(String appKey) {
        final Context context = this.context.getContext();
        final boolean isDebug = this.context.isDebugMode();

        String dir = null;
        if (context == null) {
            Logger2.error("[Base-Constants]", "context is null!");
        } else {
            boolean isExternalStorageWritable;
            try {
                isExternalStorageWritable = "mounted".equals(Environment.getExternalStorageState());
            } catch (Exception e) {
                Logger2.error("[Base-Constants]", "SDCard may not be mounted now! or app can't get the access to check external storage state!", e);
                isExternalStorageWritable = false;
            }
            if (isExternalStorageWritable) {
                try {
                    // getExternalFilesDir can return null; the exception that follows is swallowed
                    // and dir stays null, so the method returns null.
                    dir = context.getExternalFilesDir(null).getAbsolutePath();
                } catch (Exception ignored) {
                }
            }
        }
        // Example: with external directory E and appKey K, a non-debug config gives E/.teemo/K.mo;
        // in debug mode the folder name has no leading dot.
        if (dir != null && !dir.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(dir).append(File.separator);
            sb.append(isDebug ? "teemo" : ".teemo");
            dir = sb.toString();
        } else {
            dir = null;
        }
        if (dir == null) {
            return null;
        }
        String path = appKey + ".mo";
        File dirFile = new File(dir);
        return new FileStorage(dirFile,path);

    }

    @NonNull
    public final FileStorage isolatedFile() {
        // The server region is appended to the file name, so each region keeps its own isolated
        // file.
        return new FileStorage(
                context.getContext().getDir(dirName, Context.MODE_PRIVATE),
                "TeemoPIsolated.mo." + context.getServerRegion()
        );
    }

    @Deprecated
    public SharedPreferences legacyPrefs() {
        return context.getContext().getSharedPreferences(
                "TeemoPrivatizedPrefs",
                Context.MODE_PRIVATE
        );
    }

    /*
     * 如果是主进程的话
     * 1) 配置主存储器（带外部备份文件）
     * 2) 配置辅助存储器
     * 否则使用只监听文件的 MemoryStorage
     *
     * */
    @Override
    public void initialize() {
        final PreferenceEditor mainPrefs;
        final PreferenceEditor isolatedPrefs;
        // 是否主进程
        if (context.isEnabled()) {
            // mainProcess only chooses which static slot caches the shared storage. Both slots are
            // built the same way, from mainDir, with the external mainFile as the backup, which
            // may be null.
            if (mainProcess) {
                // Double-checked locking on the class, together with the volatile slots, makes
                // every manager in the process share one storage per slot, created once.
                if (mainInstance == null) {
                    synchronized (StorageManager2.class) {
                        if (mainInstance == null) {
                            mainInstance = new MainProcessStorage(
                                    mainDir(),
                                    mainFile(context.getAppKey())
                            );
                        }
                    }
                }
                mainPrefs = mainInstance;
            } else {
                if (isolatedInstance == null) {
                    synchronized (StorageManager2.class) {
                        if (isolatedInstance == null) {
                            isolatedInstance = new MainProcessStorage(
                                    mainDir(),
                                    mainFile(context.getAppKey())
                            );
                        }
                    }
                }
                mainPrefs = isolatedInstance;
            }
            // The isolated storage is built new on each initialize and has no backup copy.
            isolatedPrefs = new MainProcessStorage(
                    isolatedFile(),
                    null
            );
        } else {
            // When isEnabled() is false, both stores are MemoryStorage, whose puts change nothing,
            // so writes through this manager are dropped.
            if (mainProcess) {
                if (mainInstance == null) {
                    synchronized (StorageManager2.class) {
                        if (mainInstance == null) {
                            mainInstance = new MemoryStorage(mainDir());
                        }
                    }
                }
                mainPrefs = mainInstance;
            } else {
                if (isolatedInstance == null) {
                    synchronized (StorageManager2.class) {
                        if (isolatedInstance == null) {
                            isolatedInstance = new MemoryStorage(mainDir());
                        }
                    }
                }
                mainPrefs = isolatedInstance;
            }
            isolatedPrefs = new MemoryStorage(isolatedFile());
        }

        // When a shared singleton was already loaded by another manager, its initialize only logs
        // and returns, so the file is read once.
        mainPrefs.initialize();
        isolatedPrefs.initialize();
        this.mainStorage = mainPrefs;
        this.isolatedStorage = isolatedPrefs;

        // The latch is released only after both storage fields are assigned.
        initLatch.countDown();
    }

    @Override
    public boolean isInitialized() {
        // The casts hold because initialize only ever assigns MainProcessStorage or MemoryStorage,
        // and both extend JsonStorage.
        return mainStorage != null && ((JsonStorage) mainStorage).isInitialized() &&
                isolatedStorage != null && ((JsonStorage) isolatedStorage).isInitialized();
    }

    /**
     * Example: with closed true, put(LAST_TIME_GET_APPS, 5L) stores 5 only in memoryCache, while
     * put(SWITCHER, s) still reaches the isolated storage because SWITCHER is private.
     */
    public <T> StorageManager2 put(StorageKey<T> key, T value) {
        awaitInitialization();
        final String newKey = key.name;
        final boolean isPrivate = key.isPrivate;
        final PreferenceEditor prefs;

        if (!isPrivate && closed) {
            Logger2.warn("StorageManager", "close common write now " + key + "-" + value);
            memoryCache.put(newKey, value);
            return this;
        }

        if (isPrivate) {
            prefs = isolatedStorage;
        } else {
            prefs = mainStorage;
        }

        // Integer, Long and Boolean values are unboxed, so a null value of those types throws
        // NullPointerException; a null String is passed through unchanged.
        if (String.class.equals(key.type)) {
            prefs.putString(newKey, (String) value);
        } else if (Integer.class.equals(key.type)) {
            prefs.putInt(newKey, (Integer) value);
        } else if (Long.class.equals(key.type)) {
            prefs.putLong(newKey, (Long) value);
        } else if (Boolean.class.equals(key.type)) {
            prefs.putBoolean(newKey, (Boolean) value);
        } else {
            throw new IllegalArgumentException("Illegal ues:" + key.type.getSimpleName());
        }
        return this;
    }

    public <T> T get(StorageKey<T> key) {
        Object retValue;
        awaitInitialization();
        final PreferenceEditor prefs = key.isPrivate ? isolatedStorage : mainStorage;
        // The type checks exclude one another, so at most one read runs; an unsupported type
        // leaves retValue null.
        if (String.class.equals(key.type)) {
            retValue = ((JsonWrapper) ((JsonStorage) prefs).jsonObject).getString(key.name, (String) key.defaultValue);
        } else {
            retValue = null;
        }
        if (Integer.class.equals(key.type)) {
            retValue = ((JsonWrapper) ((JsonStorage) prefs).jsonObject).getInt(key.name, (Integer) key.defaultValue);
        }
        if (Long.class.equals(key.type)) {
            retValue = ((JsonWrapper) ((JsonStorage) prefs).jsonObject).getLong(key.name, (Long) key.defaultValue);
        }
        if (Boolean.class.equals(key.type)) {
            retValue = ((JsonWrapper) ((JsonStorage) prefs).jsonObject).getBoolean(key.name, (Boolean) key.defaultValue);
        }
        // 如果已经关闭存储器且 不存在 且 在缓存列表中有
        if (closed && (retValue == null || retValue == key.defaultValue) && memoryCache.containsKey(key.name)) {
            try {
                retValue = memoryCache.get(key.name);
            } catch (Throwable ignored) {
                retValue = key.defaultValue;
            }
        }
        return (T) retValue;
    }
}
