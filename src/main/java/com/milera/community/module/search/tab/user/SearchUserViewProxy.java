/*
 * Loads pages of user search results for one keyword. createSearchEvent wraps the keyword into a
 * single user-type search event. createPageLoadingRequestOfSearch then sends that event with the
 * page request, prepends a count row on the first page and hands the result to the base class's
 * default success and failure consumers. The returned Disposable lets the caller cancel the
 * request.
 */
package com.milera.community.module.search.tab.user;

import androidx.annotation.NonNull;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.module.search.tab.SearchTabViewProxy;
import com.milera.community.render.self.SelfViewHolderData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SearchUserViewProxy extends SearchTabViewProxy<SearchUserView> {

    public SearchUserViewProxy(SearchUserView view) {
        super(view);
    }

    @Override
    protected SearchEventUploader.SearchEvent[] createSearchEvent(String keyword) {
       // The array always holds exactly one element, which the request below reads as
       // searchEvents[0].
       return new SearchEventUploader.SearchEvent[]{SearchEventUploader.SearchEvent.valueOfUser(keyword)};
    }

    @Override
    protected Disposable createPageLoadingRequestOfSearch(final int pageNo, @NonNull String keyword, SearchEventUploader.SearchEvent[] searchEvents) {
        // Expects the array built by createSearchEvent, which has one entry.
        return ApiManager.getInstance().getApi().getSearchUserList(pageNo, keyword, searchEvents[0])
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // Only page 0 gets the extra row, so later pages appended to the list
                        // never repeat it.
                        if (pageNo == 0) {
                            // An empty or missing result gets no row, so a search with no hits
                            // stays an empty list instead of showing "0". For example, with
                            // totalCount 37 and ten items, the list becomes eleven entries.
                            if (response.data != null && response.data.info != null && response.data.info.size() > 0) {
                                // Index 0 puts the row above the first result; it is a
                                // SelfViewHolderData with id -2014 and text built from totalCount.
                                response.data.info.add(0, new SelfViewHolderData(-2014, "共 " + response.data.totalCount + " 个设计师"));
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(defaultPageRequestSuccessConsumer(pageNo, searchEvents), defaultPageRequestFailConsumer(pageNo));
    }
}
