/*
 * Keeps the newest search words, at most four with the most recent first, together with the
 * server's hot words; only the recent list is persisted. On creation the singleton restores the
 * saved JSON list, trims it and builds unmodifiable views, and it rebuilds those views after every
 * change. addSearchWord moves a word to the front, trims the list, refreshes the views and queues
 * a save of a snapshot. syncHotWordsBlock fetches hot words with a blocking request and replaces
 * them only when the result is non-empty.
 */
package com.milera.community.data;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.inkstone.manager.StorageManager;
import com.okandroid.boot.lang.Log;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentSearchWordsManager {
    private static final String TAG = "RecentSearchWordsManager";

    private static boolean sInit;

    public static RecentSearchWordsManager getInstance() {
        RecentSearchWordsManager instance = InstanceHolder.sInstance;
        sInit = true;
        return instance;
    }

    public static boolean isInit() {
        return sInit;
    }

    /**
     * Storage key under which the recent list is kept as a JSON array.
     */
    private static final String KEY_RECENT_SEARCH_WORDS = "key.recentSearchWords";

    private final TaskQueue mSaveQueue = new TaskQueue(1);

    @NonNull
    private List<String> mRecentSearchWords = new ArrayList<>();
    /**
     * Unmodifiable wrappers around the current lists. refreshReadOnly rebuilds them whenever a
     * list is replaced.
     */
    private List<String> mRecentSearchWordsReadOnly;
    @NonNull
    private List<String> mHotWords = new ArrayList<>();
    private List<String> mHotWordsReadOnly;

    private RecentSearchWordsManager() {
        Log.v(TAG, "init");

        mRecentSearchWords = trimToSize(restore());
        refreshReadOnly();
    }

    public synchronized void addSearchWord(String xs){
        if(xs == null){
            Log.v("addSearchWords ignore null word");
            return;
        }
        xs = xs.trim();
        if(xs.isEmpty()){
            Log.v("addSearchWords ignore empty word");
            return;
        }
        // Removing before inserting removes duplicates: adding "cat" to ["dog","cat"] gives
        // ["cat","dog"]. The match is exact after trimming, so words that differ only in case stay
        // distinct.
        mRecentSearchWords.remove(xs);

        mRecentSearchWords.add(0, xs);
        // Trimming after the insert drops the oldest entry: adding "e" to ["a","b","c","d"] gives
        // ["e","a","b","c"].
        mRecentSearchWords = trimToSize(mRecentSearchWords);

        // The views must be rebuilt because trimToSize may have returned a new list object.
        refreshReadOnly();
        save();
    }

    @NonNull
    public synchronized List<String> getSearchWords(){
        // Returns a copy, so callers can edit the result without touching the stored list.
        return new ArrayList<>(mRecentSearchWords);
    }

    public List<String> getRecentSearchWordsReadOnly() {
        return mRecentSearchWordsReadOnly;
    }

    public List<String> getHotWordsReadOnly() {
        return mHotWordsReadOnly;
    }

    /**
     * Blocks the calling thread on the request. A failure, or a null or empty list, keeps the
     * previous hot words.
     */
    public void syncHotWordsBlock(){
        try {
            TrustedResponse<List<String>> response = ApiManager.getInstance().getApi().getHotWords().blockingGet();
            List<String> data = response.data;
            if(data != null && !data.isEmpty()){
                // Only the swap is locked, so the network wait never holds the lock that
                // addSearchWord needs.
                synchronized (this) {
                    mHotWords = data;
                    refreshReadOnly();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void refreshReadOnly(){
        mRecentSearchWordsReadOnly = Collections.unmodifiableList(mRecentSearchWords);
        mHotWordsReadOnly = Collections.unmodifiableList(mHotWords);
    }

    /**
     * Falls back to an empty list when nothing is stored, when the JSON fails to parse, or when it
     * parses to null.
     */
    @NonNull
    private List<String> restore() {
        try {
            String json = StorageManager.getInstance().getSetting(KEY_RECENT_SEARCH_WORDS);
            if (json != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<String>>(){}.getType();
                List<String> list = gson.fromJson(json, type);
                if (list != null) {
                    return list;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private void save() {
        // The snapshot is taken while the caller holds the lock, so the queued write stores the
        // list as it was at this call and not later edits.
        final List<String> value = new ArrayList<>(mRecentSearchWords);
        mSaveQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                saveAsync(value);
            }
        });
    }
    private void saveAsync(List<String> value){
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {}.getType();
            String json = gson.toJson(value, type);
            StorageManager.getInstance().setSetting(KEY_RECENT_SEARCH_WORDS, json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the input itself when it already fits, otherwise a new list of its first four
     * entries. The subList is copied so the result does not stay a view of the longer list.
     */
    @NonNull
    private List<String> trimToSize(@NonNull List<String> in){
        final int size = 4;
        if(in.size() > size){
            return new ArrayList<>(in.subList(0, size));
        }else{
            return in;
        }
    }

    private static class InstanceHolder {
        private static final RecentSearchWordsManager sInstance = new RecentSearchWordsManager();
    }

}
