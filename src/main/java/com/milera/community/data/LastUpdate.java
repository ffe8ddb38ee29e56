/*
 * Stores and reads millisecond timestamps per key in one StorageManager namespace, kept as decimal
 * strings.
 */
package com.milera.community.data;

import android.text.TextUtils;

import com.milera.inkstone.manager.StorageManager;

public class LastUpdate {

    public interface Key{
        String SESSION = "session";
    }

    private LastUpdate(){

    }

    private static final String NAMESPACE = "community_last_update";

    public static long set(String key){
        return set(key, System.currentTimeMillis());
    }

    /**
     * Returns the stored value so callers can use it directly; set(key) stores and returns the
     * current time.
     */
    public static long set(String key, long value){
        StorageManager.getInstance().set(NAMESPACE, key, String.valueOf(value));
        return value;
    }

    /**
     * Yields -1 for a missing or empty value and for text that Long.parseLong rejects, e.g. "abc".
     */
    public static long get(String key){
        String raw = StorageManager.getInstance().get(NAMESPACE, key);
        try{
            if(TextUtils.isEmpty(raw)){
                return -1;
            }
            return Long.parseLong(raw);
        }catch (Throwable e){
            e.printStackTrace();
            return -1;
        }
    }

}
