/*
 * Keeps a bounded, duplicate-free history of ids in shared preferences, stored as a JSON string
 * list. Each add reads the stored list, appends the id unless it is already present, trims the
 * list to ten entries and writes it back. The method is synchronized, so concurrent adds on one
 * instance don't interleave this read-modify-write.
 */
package app.push2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

public class DiskIdStore {
    /**
     * Returns true only when the id was new and stored; a null or empty id and a duplicate both
     * return false without writing.
     */
    public synchronized boolean addDiskId(String id, Context context) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        String jsonString =  context.getSharedPreferences("DISK_ID_LIST", 0).getString("PahoClient","");
        List idList = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // A stored value that fails to parse is dropped and the list starts empty, so the
                // next write replaces it.
                idList = (List)(new Gson()).fromJson(jsonString, (new StringListTypeToken()).getType());
            } catch (Exception e) {
            }
        }
        if (idList == null) {
            idList = (List)(new LinkedList());
        }
        if(idList.contains(id)){
            return false;
        }

        idList.add(id);
        // Drops the oldest entry: with ten ids stored, adding an eleventh gives size 11, index 0
        // is removed, and ten remain.
        if(idList.size()>10){
            idList.remove(0);
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("DISK_ID_LIST", 0);
        String mValue = (new Gson()).toJson(idList);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("PahoClient", mValue);
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new value
        // at once.
        editor.apply();
        return true;
    }

    public DiskIdStore(String name) {
    }
}
