/*
 * Loads pages of article search results filtered by the category, level and sort options chosen in
 * the tab. Page 0 takes a snapshot of the current option selections and stores it when the
 * response succeeds, so later pages reuse the same filters. Later pages read that stored snapshot.
 * The first page also gets a total-count header item inserted before the response goes on the main
 * thread to the shared success and failure consumers.
 */
package com.milera.community.module.search.tab.article;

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

public class SearchArticleViewProxy
        extends SearchTabOptionsViewProxy<SearchArticleView> {

    public SearchArticleViewProxy(SearchArticleView view) {
        super(view);
    }

    @Override
    protected SearchEventUploader.SearchEvent[] createSearchEvent(String keyword) {
        // The array holds a single article event, which is why the request below reads it at index
        // 0.
        return new SearchEventUploader.SearchEvent[] {SearchEventUploader.SearchEvent.valueOfArticle(keyword)};
    }

    @Override
    protected Disposable createPageLoadingRequestOfSearch(final int pageNo, @NonNull final String keyword, final SearchEventUploader.SearchEvent[] searchEvent) {
        // -1 is sent for any option that is unset, and for all three when no request params exist,
        // for example a later page requested before any page 0 was stored.
        int categoryId = -1;
        int levelId = -1;
        int sortId = -1;
        final CurrentRequestParams requestParams = getCurrentRequestParams(pageNo);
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

        return ApiManager.getInstance().getApi()
                .getSearchContentListOfArticle(pageNo, keyword, categoryId, levelId, sortId, searchEvent[0])

                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // This map runs on the io scheduler because it sits before observeOn. Only
                        // page 0 is altered, and a missing or empty result list gets no header
                        // item.
                        if (pageNo == 0) {
                            if (response.data != null && response.data.info != null && response.data.info.size() > 0) {
                                // header item showing the total result count
                                response.data.info.add(0, new SelfViewHolderData(-2014, "共 " + response.data.totalCount + " 个文章"));
                            }
                            // Only a response with code 0 commits the snapshot, so a failed first
                            // page leaves the earlier parameters in place for later pages.
                            if (response.code == 0) {
                                setCurrentRequestParams(pageNo, requestParams);
                            }
                        }
                        return response;
                    }
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(defaultPageRequestSuccessConsumer(pageNo, searchEvent), defaultPageRequestFailConsumer(pageNo));
    }
}
