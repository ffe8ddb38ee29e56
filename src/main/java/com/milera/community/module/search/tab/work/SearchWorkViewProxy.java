/*
 * Loads pages of work search results, filtered by the category, level and sort options the user
 * picked. Each request reads the option snapshot for its page and sends the chosen ids, using -1
 * for none. It prepends a count row to the first page. After a successful first page it stores
 * that snapshot back through setCurrentRequestParams. Results go to the base class's default
 * consumers.
 */
package com.milera.community.module.search.tab.work;

import androidx.annotation.NonNull;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.module.search.tab.options.SearchTabOptionsViewProxy;
import com.milera.community.render.self.SelfViewHolderData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SearchWorkViewProxy extends SearchTabOptionsViewProxy<SearchWorkView> {

    public SearchWorkViewProxy(SearchWorkView view) {
        super(view);
    }

    @Override
    protected SearchEventUploader.SearchEvent[] createSearchEvent(String keyword) {
        // Returns a one-element array; the request uses searchEvents[0].
        return new SearchEventUploader.SearchEvent[]{SearchEventUploader.SearchEvent.valueOfWork(keyword)};
    }

    @Override
    protected Disposable createPageLoadingRequestOfSearch(final int pageNo, @NonNull String keyword, SearchEventUploader.SearchEvent[] searchEvents) {
        // Captured as final before the request starts, so the map step below stores the exact
        // options that were sent.
        final CurrentRequestParams requestParams = getCurrentRequestParams(pageNo);
        // -1 is sent for any filter that is unset, including when the snapshot itself is null.
        int categoryId = -1;
        int levelId = -1;
        int sortId = -1;
        if (requestParams != null) {
            if (requestParams.optionsCategory != null) {
                categoryId = requestParams.optionsCategory.id;
            }
            if (requestParams.optionsLevel != null) {
                levelId = requestParams.optionsLevel.id;
            }
            if (requestParams.optionsSort != null) {
                sortId = requestParams.optionsSort.id;
            }
        }
        return ApiManager.getInstance().getApi().getSearchContentListOfWork(pageNo, keyword, categoryId, levelId, sortId, searchEvents[0])
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // Both the count row and the storing of params happen for page 0 only,
                        // where a new search or a changed filter starts.
                        if (pageNo == 0) {
                            // With no items no row is added. For example, totalCount 120 on page 0
                            // gives a list headed by a row reading 120.
                            if (response.data != null && response.data.info != null && response.data.info.size() > 0) {
                                response.data.info.add(0, new SelfViewHolderData(-2014, "共 " + response.data.totalCount + " 个作品"));
                            }
                            // Params are stored only when code is 0. A failed first page therefore
                            // does not replace what was stored before.
                            if (response.code == 0) {
                                setCurrentRequestParams(pageNo, requestParams);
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
