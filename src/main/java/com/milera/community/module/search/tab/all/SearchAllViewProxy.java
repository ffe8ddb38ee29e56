/*
 * Presenter for the aggregate search tab. Page 0 runs one RxJava chain that starts from an empty
 * one-page result and, in order, appends a works section, an articles section and a users section,
 * each from a blocking API call. Each section is a header, at most three items, and a button that
 * switches the host to the matching full tab. The three search events come from createSearchEvent
 * and are read by index in that same order. The finished list reaches the main thread through the
 * base class's default success and failure consumers.
 */
package com.milera.community.module.search.tab.all;

import androidx.annotation.NonNull;

import com.milera.community.data.api.Api;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.module.search.SearchEventUploader;
import com.milera.community.module.search.SearchTabHost;
import com.milera.community.module.search.tab.SearchTabViewProxy;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class SearchAllViewProxy
        extends SearchTabViewProxy<SearchAllView>
{
    public SearchAllViewProxy(SearchAllView view)
    {
        super(view);
    }

    /**
     * Returns the subclass ViewData, so the base proxy builds this tab's type.
     */
    @Override
    protected SearchTabViewProxy.ViewData newViewData()
    {
        return new SearchAllViewProxy.ViewData();
    }

    class ViewData
        extends SearchTabViewProxy.ViewData
    {
        ViewData()
        {
            super();
        }
    }

    @Override
    protected Disposable createPageLoadingRequestOfSearch(int pageNo, @NonNull final String searchWord, final SearchEventUploader.SearchEvent[] searchEvents)
    {
        // only the first page is loaded, it aggregates works, articles and users
        if(pageNo != 0)
        {
            // Ends the load with null data and no message; no request is made, so the returned
            // disposable is null.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // The callable and all three maps run on the io scheduler set at the end of the chain,
        // which the mustNotUi checks assert; the result is observed on the main thread.
        return Single.fromCallable(new Callable<TrustedResponse<TrustedPage<SelfViewHolderData>>>()
        {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> call() throws Exception
            {
                Threads.mustNotUi();

                TrustedResponse<TrustedPage<SelfViewHolderData>> result = new TrustedResponse<>();
                result.data = new TrustedPage<>();
                // An unlimited page size and a total of one page make this the only page.
                // totalCount stays 0 while items are appended later.
                result.data.pageSize = Integer.MAX_VALUE;
                result.data.pageNo = 0;
                result.data.totalCount = 0;
                result.data.totalPages = 1;
                result.data.info = new ArrayList<>();

                return result;
            }
        }).map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>()
        {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> workEntry) throws Exception
            {
                // Works section. The same result object flows through all three maps, so each
                // section sees the rows that earlier ones appended.
                TrustedResponse<TrustedPage<SelfViewHolderData>> result = workEntry;
                try
                {
                    Threads.mustNotUi();

                    // Index 0 of searchEvents is the works event, following createSearchEvent's
                    // order.
                    Api api = ApiManager.getInstance().getApi();
                    // 此处使用同步请求, 运行在io线程
                    TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse = api.getSearchContentListOfWork(0/*pageNo*/, searchWord, searchEvents[0]).blockingGet();
                    if(trustedResponse.code == 0)
                    {
                        // Any section that returns code 0 marks the whole result as successful.
                        result.code = 0;
                        int size = trustedResponse.data.info.size();
                        if(size > 0)
                        {
                            SelfViewHolderData header = new SelfViewHolderData(-2089, "作品");

                            // A top divider is added only when an earlier section already added
                            // rows. The works section runs first on an empty list, so it never
                            // gets one.
                            boolean shouldAddHeaderTopDivider = !result.data.info.isEmpty();
                            if(shouldAddHeaderTopDivider)
                            {
                                header.putExtraData("item_horizontal_top_dividers", new int[]{ 3 });
                            }
                            result.data.info.add(header);

                            // At most three items per section; for example, 5 works give 3 rows
                            // and 2 users give 2.
                            int count = size >= 3 ? 3 : size;
                            for(int i = 0; i < count; i++)
                            {
                                SelfViewHolderData work = trustedResponse.data.info.get(i);
                                result.data.info.add(work);
                            }

                            SelfViewHolderData moreBtn = new SelfViewHolderData(-2016, "查看更多作品");
                            // The click listener travels in the item's extra data rather than
                            // being set on a view.
                            moreBtn.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener()
                            {
                                @Override
                                public void onItemClick(@NonNull SelfViewHolderData data, RenderSelfViewHolder renderSelfHolder)
                                {
                                    // Acts only when the holder's fragment is a SearchAllView with
                                    // a host, and then switches to the works tab.
                                    if(renderSelfHolder.fragment instanceof SearchAllView)
                                    {
                                        SearchAllView fragment = (SearchAllView) renderSelfHolder.fragment;
                                        SearchTabHost searchTabHost = fragment.getSearchTabHost();
                                        if(searchTabHost != null)
                                        {
                                            searchTabHost.switchToTabSearchWork();
                                        }
                                    }
                                }
                            });
                            result.data.info.add(moreBtn);
                        }
                    }
                    else
                    {
                        // The error code and message are copied only while result.code is nonzero,
                        // so a code 0 set by an earlier section is kept.
                        if(result.code != 0)
                        {
                            result.code = trustedResponse.code;
                            result.message = trustedResponse.message;
                        }
                    }
                }
                catch (Throwable t)
                {
                    // Errors are printed and swallowed, so the partial result passes on and the
                    // next section still runs.
                    t.printStackTrace();
                }
                return result;
            }
        }).map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>()
        {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> workEntry) throws Exception
            {
                // Articles section: the same steps as works, with event index 1. It gets a top
                // divider when the works section added rows.
                TrustedResponse<TrustedPage<SelfViewHolderData>> result = workEntry;
                try
                {
                    Threads.mustNotUi();
                    Api api = ApiManager.getInstance().getApi();
                    // 此处使用同步请求, 运行在io线程
                    TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse = api.getSearchContentListOfArticle(0/*pageNo*/, searchWord, searchEvents[1]).blockingGet();
                    if(trustedResponse.code == 0)
                    {
                        result.code = 0;
                        int size = trustedResponse.data.info.size();
                        if(size > 0)
                        {
                            SelfViewHolderData header = new SelfViewHolderData(-2089, "文章");

                            boolean shouldAddHeaderTopDivider = !result.data.info.isEmpty();
                            if(shouldAddHeaderTopDivider)
                            {
                                header.putExtraData("item_horizontal_top_dividers", new int[]{ 3 });
                            }
                            result.data.info.add(header);

                            int count = size >= 3 ? 3 : size;
                            for(int i = 0; i < count; i++)
                            {
                                SelfViewHolderData article = trustedResponse.data.info.get(i);
                                result.data.info.add(article);
                            }

                            SelfViewHolderData moreBtn = new SelfViewHolderData(-2016, "查看更多文章");
                            moreBtn.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener()
                            {
                                @Override
                                public void onItemClick(@NonNull SelfViewHolderData data, RenderSelfViewHolder renderSelfHolder)
                                {
                                    if(renderSelfHolder.fragment instanceof SearchAllView)
                                    {
                                        SearchAllView fragment = (SearchAllView) renderSelfHolder.fragment;
                                        SearchTabHost searchTabHost = fragment.getSearchTabHost();
                                        if(searchTabHost != null)
                                        {
                                            searchTabHost.switchToTabSearchArticle();
                                        }
                                    }
                                }
                            });
                            result.data.info.add(moreBtn);
                        }
                    }
                    else
                    {
                        // Same rule as the works section: an earlier code 0 is not overwritten.
                        if(result.code != 0)
                        {
                            result.code = trustedResponse.code;
                            result.message = trustedResponse.message;
                        }
                    }
                }
                catch (Throwable t)
                {
                    // A failing articles call leaves the works rows in place for the users
                    // section.
                    t.printStackTrace();
                }
                return result;
            }
        }).map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>()
        {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> workEntry) throws Exception
            {
                // Users section, with event index 2, last in the list. Example: 5 works, no
                // articles and 2 users yield 9 rows: a header, 3 works and a button, then a header
                // with a top divider, 2 users and a button.
                TrustedResponse<TrustedPage<SelfViewHolderData>> result = workEntry;
                try
                {
                    Threads.mustNotUi();

                    Api api = ApiManager.getInstance().getApi();
                    // 此处使用同步请求, 运行在io线程
                    TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse = api.getSearchUserList(0/*pageNo*/, searchWord, searchEvents[2]).blockingGet();
                    if(trustedResponse.code == 0)
                    {
                        result.code = 0;
                        int size = trustedResponse.data.info.size();
                        if(size > 0)
                        {
                            SelfViewHolderData header = new SelfViewHolderData(-2089, "设计师");

                            boolean shouldAddHeaderTopDivider = !result.data.info.isEmpty();
                            if(shouldAddHeaderTopDivider)
                            {
                                header.putExtraData("item_horizontal_top_dividers", new int[]{ 3 });
                            }
                            result.data.info.add(header);

                            int count = size >= 3 ? 3 : size;
                            for(int i = 0; i < count; i++)
                            {
                                SelfViewHolderData user = trustedResponse.data.info.get(i);
                                result.data.info.add(user);
                            }

                            SelfViewHolderData moreBtn = new SelfViewHolderData(-2016, "查看更多用户");
                            moreBtn.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener()
                            {
                                @Override
                                public void onItemClick(@NonNull SelfViewHolderData data, RenderSelfViewHolder renderSelfHolder)
                                {
                                    // Switches the host to the users tab under the same checks as
                                    // the works button.
                                    if(renderSelfHolder.fragment instanceof SearchAllView)
                                    {
                                        SearchAllView fragment = (SearchAllView) renderSelfHolder.fragment;
                                        SearchTabHost searchTabHost = fragment.getSearchTabHost();
                                        if(searchTabHost != null)
                                        {
                                            searchTabHost.switchToTabSearchUser();
                                        }
                                    }
                                }
                            });
                            result.data.info.add(moreBtn);
                        }
                    }
                    else
                    {
                        if(result.code != 0)
                        {
                            result.code = trustedResponse.code;
                            result.message = trustedResponse.message;
                        }
                    }
                }
                catch (Throwable t)
                {
                    // A failing users call still returns whatever the earlier sections built.
                    t.printStackTrace();
                }
                return result;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(defaultPageRequestSuccessConsumer(pageNo, searchEvents), defaultPageRequestFailConsumer(pageNo));
    }

    /**
     * The order must stay works, articles, users, because the loading chain reads indices 0, 1 and
     * 2 in that order. The base class calls this only for page 0, with the trimmed word.
     */
    @Override
    protected SearchEventUploader.SearchEvent[] createSearchEvent(String searchWord)
    {
        SearchEventUploader.SearchEvent[] searchEvents = new SearchEventUploader.SearchEvent[]{
                SearchEventUploader.SearchEvent.valueOfWork(searchWord),
                SearchEventUploader.SearchEvent.valueOfArticle(searchWord),
                SearchEventUploader.SearchEvent.valueOfUser(searchWord),
        };
        return searchEvents;
    }
}
