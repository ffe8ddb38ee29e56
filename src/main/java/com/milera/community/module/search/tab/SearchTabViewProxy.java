/*
 * Base presenter for one search tab: it decides which word to search and whether to load at all,
 * then hands the request to a subclass and turns the reply into page results. The view data
 * captures the trimmed word from the view and a hash of the recent-words list. Page 0 copies that
 * word into mFirstPageSearchWord, which later pages reuse, and asks the subclass for fresh search
 * events. Subclasses build their request with the two default consumers, and the success consumer
 * stores those events only after a reply with code 0. The word, the events and the recent-words
 * hash are carried across state saves.
 */
package com.milera.community.module.search.tab;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SearchWordsManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public abstract class SearchTabViewProxy<T extends SearchTabView>
        extends BasePageViewProxy<T>
{
    private static final String SAVED_KEY_SEARCH_EVENT = "saved.key.searchEvents";
    private static final String SAVED_KEY_SEARCH_WORD = "saved.key.searchWord";
    private static final String SAVED_KEY_RECENT_SEARCH_WORDS_HASH_CODE = "saved.key.recentSearchWordsHashCode";

    /**
     * Word of the last page-0 load, already trimmed; pages after 0 search with it rather than with
     * whatever the view shows now.
     */
    protected String mFirstPageSearchWord;
    /**
     * Events of the last page-0 load that succeeded; only the success consumer sets them, and
     * pages after 0 reuse them.
     */
    private SearchEventUploader.SearchEvent[] mSearchEvents;

    public SearchTabViewProxy(T view)
    {
        super(view);
    }

    @Override
    protected SearchTabViewProxy<T>.ViewData onInitBackground()
    {
        LocalManagersInitHelper.touch();

        SearchTabViewProxy<T>.ViewData viewData = newViewData();
        return viewData;
    }

    /**
     * Hook for subclasses to supply their own ViewData subtype; onInitBackground builds the view
     * data through it.
     */
    protected SearchTabViewProxy<T>.ViewData newViewData()
    {
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map outState)
    {
        super.onSaveDataObject(outState);

        outState.put(SAVED_KEY_SEARCH_WORD, mFirstPageSearchWord);
        outState.put(SAVED_KEY_SEARCH_EVENT, mSearchEvents);

        ViewData viewData = (ViewData) getDynamicViewData();
        if(viewData != null)
        {
            // The hash lives in the view data, so it is saved only when view data exists at save
            // time.
            outState.put(SAVED_KEY_RECENT_SEARCH_WORDS_HASH_CODE, viewData.recentSearchWordsHashCode);
        }
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map savedState)
    {
        super.onRestoreDataObject(savedState);

        mFirstPageSearchWord = (String) savedState.get(SAVED_KEY_SEARCH_WORD);
        mSearchEvents = (SearchEventUploader.SearchEvent[]) savedState.get(SAVED_KEY_SEARCH_EVENT);

        ViewData viewData = (ViewData) getDynamicViewData();
        if(viewData != null)
        {
            // The restored view data gets the saved word, so it matches the word the restored
            // pages were loaded with.
            viewData.searchWord = mFirstPageSearchWord;

            Object savedHashCode = savedState.get(SAVED_KEY_RECENT_SEARCH_WORDS_HASH_CODE);
            // Guard before unboxing: the hash key is absent when no view data existed at save
            // time, and casting null to int would throw.
            if(savedHashCode != null)
            {
                viewData.recentSearchWordsHashCode = (int) savedHashCode;
            }
        }
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo)
    {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        T view = getView();
        if(view == null)
        {
            // With no view attached, the load is ended with no data and no request is made.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Only page 0 reads the word from view data. For example, after typing a new word,
        // scrolling to page 1 still searches the page-0 word.
        if(pageNo == 0)
        {
            ViewData viewData = (ViewData) getDynamicViewData();
            String searchWord = null;
            if(viewData != null)
            {
                searchWord = viewData.searchWord;
            }
            else
            {
                Timber.e("view data not found");
            }
            mFirstPageSearchWord = searchWord;
        }

        // Trimmed so that a word of only spaces, such as "   ", becomes empty and is caught by the
        // check below.
        if(mFirstPageSearchWord != null)
        {
            mFirstPageSearchWord = mFirstPageSearchWord.trim();
        }

        // A null or empty word shows the content area with an empty list, makes no request and
        // returns null.
        if(TextUtils.isEmpty(mFirstPageSearchWord))
        {
            view.showPageContent(true, null);
            notifyPageLoadingEnd(pageNo, Collections.emptyList(), null);
            return null;
        }

        SearchEventUploader.SearchEvent[] searchEvents = mSearchEvents;
        // Page 0 builds new events for the word. Later pages reuse the stored ones, which stay
        // null until some page-0 load has succeeded.
        if(pageNo == 0)
        {
            searchEvents = createSearchEvent(mFirstPageSearchWord);
        }

        return createPageLoadingRequestOfSearch(pageNo, mFirstPageSearchWord, searchEvents);
    }

    /**
     * Receives a non-null, trimmed, non-empty word; the events are either fresh ones for page 0 or
     * the stored ones.
     */
    protected abstract Disposable createPageLoadingRequestOfSearch(int pageNo, @NonNull String searchWord, SearchEventUploader.SearchEvent[] searchEvents);

    protected abstract SearchEventUploader.SearchEvent[] createSearchEvent(String searchWord);

    /**
     * Success handler for subclass requests. With code 0 it commits the events used for this
     * request and passes on the page list and the total page count. Otherwise it flags a server
     * error with the reply's message and no list. It does nothing when the view is gone.
     */
    protected Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>> defaultPageRequestSuccessConsumer(final int pageNo, final SearchEventUploader.SearchEvent[] searchEvents)
    {
        return new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>()
        {
            @Override
            public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse) throws Exception
            {
                T view = getView();
                if (view == null)
                {
                    return;
                }

                List<SelfViewHolderData> listData = null;
                DefaultExtraPageMessage pageMessage = new DefaultExtraPageMessage();
                pageMessage.emptyDataText = "没有符合条件的结果";

                if(trustedResponse.code == 0)
                {
                    mSearchEvents = searchEvents;
                    listData = trustedResponse.data.info;
                    pageMessage.totalPage = trustedResponse.data.totalPages;
                }
                else
                {
                    pageMessage.serverError = true;
                    pageMessage.detailMessage = trustedResponse.message;
                }
                notifyPageLoadingEnd(pageNo, listData, pageMessage);
            }
        };
    }

    /**
     * Failure handler: it ends the page with no data, marking a network error when no active
     * network is found and a server error otherwise. It does nothing when the view is gone.
     */
    protected Consumer<Throwable> defaultPageRequestFailConsumer(final int pageNo)
    {
        return new Consumer<Throwable>()
        {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception
            {
                throwable.printStackTrace();

                T view = getView();
                if (view == null)
                {
                    return;
                }

                PageViewProxy.ExtraPageMessage pageMessage = new PageViewProxy.ExtraPageMessage();
                if (!NetworkUtil.hasActiveNetwork())
                {
                    pageMessage.networkError = true;
                    pageMessage.detailMessage = "网络不给力";
                }
                else
                {
                    pageMessage.serverError = true;
                    pageMessage.detailMessage = "服务器忙, 请稍后再试";
                }
                notifyPageLoadingEnd(pageNo, null, pageMessage);
            }
        };
    }

    /**
     * Inner, non-static class, so it can reach the proxy's getView; its two fields feed the
     * compare id.
     */
    public class ViewData
        extends SessionCompareViewData
    {
        public String searchWord;
        public int recentSearchWordsHashCode;

        protected ViewData()
        {
        }

        /**
         * Adds the word's hash and the recent-words hash to the base id, so a change in either one
         * changes the id. Example: the word "ab" (hash 3105) with an empty recent list (hash 1)
         * gives the base id + 3106.
         */
        @Override
        public long getCompareId()
        {
            long compareId = super.getCompareId();
            if(searchWord != null)
            {
                compareId += searchWord.hashCode();
            }
            compareId += recentSearchWordsHashCode;
            return compareId;
        }

        @Override
        public void trySyncContentFast()
        {
            super.trySyncContentFast();

            T view = getView();
            if(view != null)
            {
                searchWord = view.getSearchWord();
                if(searchWord != null)
                {
                    searchWord = searchWord.trim();
                }
            }

            SearchWordsManager searchWordsManager = SearchWordsManager.getInstance();
            List<String> recentSearchWords = searchWordsManager.getRecentSearchWords();
            // A list's hash depends on its elements and their order, so adding or reordering
            // recent words changes it.
            recentSearchWordsHashCode = recentSearchWords.hashCode();
        }
    }
}
