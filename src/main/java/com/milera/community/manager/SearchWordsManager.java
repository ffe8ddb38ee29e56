/*
 * Forwards search history and hot-word requests to a bound service, fetched by name from
 * ServiceManager on each call. Both list getters return a non-null list, falling back to an empty
 * one when the service replies null or the call throws. Writes and the hot-word sync print
 * failures and carry on.
 */
package com.milera.community.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.milera.community.service.ISearchWordsService;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchWordsManager {

    private static final Singleton<SearchWordsManager> sInstance = new Singleton<SearchWordsManager>() {
        @Override
        protected SearchWordsManager create() {
            return new SearchWordsManager();
        }
    };

    public static SearchWordsManager getInstance() {
        return sInstance.get();
    }

    private SearchWordsManager() {
        Timber.v("init");
    }

    /**
     * If the call fails, the word is dropped with only a printed stack trace. Any limit on how
     * many words are kept is up to the service.
     */
    public void addSearchWord(String word) {
        try {
            getService().addSearchWord(word);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public List<String> getRecentSearchWords() {
        List<String> words = null;
        try {
            words = getService().getRecentSearchWords();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A null reply and a failure both become a new empty list, so callers can iterate without
        // a null check.
        return words == null ? new ArrayList<String>() : words;
    }

    @NonNull
    public List<String> getHotWords() {
        List<String> words = null;
        try {
            words = getService().getHotWords();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return words == null ? new ArrayList<String>() : words;
    }

    /**
     * Runs on the caller's thread until the service call returns. If it fails, a following
     * getHotWords returns whatever the service still holds, or an empty list.
     */
    public void syncHotWordsBlock() {
        try {
            getService().syncHotWordsBlock();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private ISearchWordsService getService() throws RemoteException {
        return ISearchWordsService.Stub.asInterface(ServiceManager.getInstance().fetchService("zcool_community_search_words"));
    }

}
