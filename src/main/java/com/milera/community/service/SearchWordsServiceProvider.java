/*
 * Persists two word lists in one cached SearchWords object: the user's recent searches, capped at
 * four and newest first, and hot words fetched from the server. ensureData loads that object and
 * replaces a missing object or a null list with empty ones, saving only when it had to fill
 * something. Each mutation edits the object under mLock and writes it back with setData. Readers
 * get copies, so callers cannot change the cached lists.
 */
package com.milera.community.service;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.lang.CacheDataHelper;
import com.milera.inkstone.lang.Singleton;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchWordsServiceProvider {

    static SearchWordsServiceProvider getInstance() {
        return sInstance.get();
    }

    private static final Singleton<SearchWordsServiceProvider> sInstance = new Singleton<SearchWordsServiceProvider>() {

        @Override
        protected SearchWordsServiceProvider create() {
            return new SearchWordsServiceProvider();
        }

    };

    private static final String KEY_SEARCH_WORDS = "zcool.community.SearchWords";

    private final Object mLock = new Object();
    private final CacheDataHelper<SearchWords> mCacheDataHelper;

    private SearchWordsServiceProvider() {

        Timber.v("init");

        mCacheDataHelper = new CacheDataHelper<>(KEY_SEARCH_WORDS, new TypeToken<SearchWords>(){}.getType());
    }

    @NonNull
    private SearchWords ensureData() {
        boolean dirty = false;
        synchronized (mLock) {
            SearchWords ret = mCacheDataHelper.getData();
            if (ret == null) {
                ret = new SearchWords();
                dirty = true;
            }
            if (ret.hotWords == null) {
                ret.hotWords = new ArrayList<>();
                dirty = true;
            }
            if (ret.recentSearchWords == null) {
                ret.recentSearchWords = new ArrayList<>();
                dirty = true;
            }
            if (dirty) {
                mCacheDataHelper.setData(ret);
            }
            return ret;
        }
    }

    public void addSearchWord(String word) {
        if (word == null) {
            Timber.d("addSearchWords ignore null word");
            return;
        }
        // Words are trimmed before the empty check, so "  " is ignored and " cat " is stored as
        // "cat".
        word = word.trim();
        if (word.isEmpty()) {
            Timber.d("addSearchWords ignore empty word");
            return;
        }
        synchronized (mLock) {
            SearchWords ret = ensureData();
            // Removing the word first moves a repeated word to the front instead of duplicating
            // it. For example, [a, b, c, d] plus c gives [c, a, b, d], while adding e gives [e, a,
            // b, c] after trimming.
            ret.recentSearchWords.remove(word);
            ret.recentSearchWords.add(0, word);
            ret.recentSearchWords = trimToSize(ret.recentSearchWords);
            mCacheDataHelper.setData(ret);
        }
    }

    @NonNull
    public List<String> getRecentSearchWords() {
        synchronized (mLock) {
            return new ArrayList<>(ensureData().recentSearchWords);
        }
    }

    @NonNull
    public List<String> getHotWords() {
        synchronized (mLock) {
            return new ArrayList<>(ensureData().hotWords);
        }
    }

    private void updateHotWords(List<String> hotWords) {
        if (hotWords == null) {
            hotWords = new ArrayList<>();
        }
        synchronized (mLock) {
            SearchWords ret = ensureData();
            ret.hotWords = hotWords;
            mCacheDataHelper.setData(ret);
        }
    }

    public void syncHotWordsBlock() {
        try {
            // Blocks on the request. A null or empty result keeps the stored hot words, and any
            // failure is only printed, so callers get no error.
            TrustedResponse<List<String>> apiRet = ApiManager.getInstance().getApi().getHotWords().blockingGet();
            List<String> hotWords = apiRet.data;
            if (hotWords == null || hotWords.isEmpty()) {
                return;
            }
            updateHotWords(hotWords);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private List<String> trimToSize(@NonNull List<String> in) {
        if (in.size() <= 4) {
            return in;
        }
        return new ArrayList<>(in.subList(0, 4));
    }

    @Keep
    public static class SearchWords {

        public List<String> hotWords;
        public List<String> recentSearchWords;
    }
}
