// Stand-in for MMKV (com.tencent:mmkv), whose storage is native code that does not load on the JVM
// under Robolectric: the members the app calls, each MMKV id kept in an Android SharedPreferences
// file of the same name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** A key-value store by id; reads and writes go to the SharedPreferences file "mmkv_<id>". */
public final class MMKV implements SharedPreferences, SharedPreferences.Editor {

    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    /** Loads MMKV's native library; the stand-in has none to load. */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    private static Context context;
    private static String rootDir;
    private static final Map<String, MMKV> instances = new ConcurrentHashMap<>();

    private final String id;
    private SharedPreferences editorPrefs;
    private SharedPreferences.Editor editor;

    private MMKV(String id) {
        this.id = id;
    }

    /** The file of the running application (a new process, as each Robolectric test, starts with its own files). */
    private SharedPreferences prefs() {
        Context app = android.app.ActivityThread.currentApplication();
        return (app != null ? app : context).getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE);
    }

    public static String initialize(Context ctx, String root, LibLoader loader) {
        context = ctx.getApplicationContext();
        rootDir = root;
        return rootDir;
    }

    public static void setLogLevel(MMKVLogLevel level) {
    }

    public static void registerHandler(MMKVHandler handler) {
    }

    public static void registerContentChangeNotify(MMKVContentChangeNotification notify) {
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE);
    }

    public static MMKV mmkvWithID(String id, int mode) {
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return instances.computeIfAbsent(id, MMKV::new);
    }

    /** Copies every entry of preferences in; returns how many. */
    @SuppressWarnings("unchecked")
    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        SharedPreferences.Editor e = prefs().edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof Boolean) {
                e.putBoolean(entry.getKey(), (Boolean) v);
            } else if (v instanceof Integer) {
                e.putInt(entry.getKey(), (Integer) v);
            } else if (v instanceof Long) {
                e.putLong(entry.getKey(), (Long) v);
            } else if (v instanceof Float) {
                e.putFloat(entry.getKey(), (Float) v);
            } else if (v instanceof String) {
                e.putString(entry.getKey(), (String) v);
            } else if (v instanceof Set) {
                e.putStringSet(entry.getKey(), (Set<String>) v);
            }
        }
        e.apply();
        return all.size();
    }

    public String[] allKeys() {
        return prefs().getAll().keySet().toArray(new String[0]);
    }

    public void clearAll() {
        prefs().edit().clear().commit();
    }

    // SharedPreferences

    @Override
    public Map<String, ?> getAll() {
        return prefs().getAll();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValues) {
        return prefs().getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return prefs().contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return this;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        prefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    // Editor: like MMKV, every write is stored at once

    private synchronized SharedPreferences.Editor editor() {
        SharedPreferences prefs = prefs();
        if (editor == null || editorPrefs != prefs) {
            editorPrefs = prefs;
            editor = prefs.edit();
        }
        return editor;
    }

    private MMKV stored() {
        editor().apply();
        return this;
    }

    @Override
    public MMKV putString(String key, String value) {
        editor().putString(key, value);
        return stored();
    }

    @Override
    public MMKV putStringSet(String key, Set<String> values) {
        editor().putStringSet(key, values);
        return stored();
    }

    @Override
    public MMKV putInt(String key, int value) {
        editor().putInt(key, value);
        return stored();
    }

    @Override
    public MMKV putLong(String key, long value) {
        editor().putLong(key, value);
        return stored();
    }

    @Override
    public MMKV putFloat(String key, float value) {
        editor().putFloat(key, value);
        return stored();
    }

    @Override
    public MMKV putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
        return stored();
    }

    @Override
    public MMKV remove(String key) {
        editor().remove(key);
        return stored();
    }

    @Override
    public MMKV clear() {
        editor().clear();
        return stored();
    }

    @Override
    public boolean commit() {
        return editor().commit();
    }

    @Override
    public void apply() {
        editor().apply();
    }
}
