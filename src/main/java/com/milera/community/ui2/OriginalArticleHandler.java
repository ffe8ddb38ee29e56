/*
 * Shows the current session user's own articles and works as a paged list inside a Ui2ContentView,
 * with pull-to-refresh, a "more" row at the end and delete buttons on entries that are not online.
 * The constructor stores a Data object under KEY_DATA, and init hands it from an IO thread back to
 * the main thread, where showInit calls Data.create to attach a DataAdapter and load page 1. Each
 * DataLoader requests one page, and its callbacks go to notifyLoadFinished, which replaces or
 * appends rows and clears the loader once the request ends. Binding the more row calls
 * loadNextPage, which starts a new loader only when none is in flight and pages remain. Detail
 * screens are opened for a result so that a delete made there reloads the whole list.
 */
package com.milera.community.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.api.entity.Feed;
import com.milera.community.ui.viewholder.FeedArticleViewHolder;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.FeedWorkViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.ui2.api.ToMyArticlesApi;
import com.milera.community.ui2.holder.FeedArticleDelViewHolder;
import com.milera.community.ui2.holder.FeedWorkDelViewHolder;
import com.milera.community.ui2.util.FeedTaskUtil;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.widget.RecyclerViewGroupAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OriginalArticleHandler extends Ui2ContentViewHandlerDefault {
    private static final String TAG = "OriginalArticleHandler";

    /**
     * Key under which the Data instance is kept as a ref object; every entry point looks it up
     * again through getRefObjectSafety instead of holding a field.
     */
    private static final String KEY_DATA = "data";
    /**
     * Request code used by both feed holders when they open a detail screen; onActivityResult
     * matches on it to spot deletes.
     */
    private static final int REQUEST_CODE_DETAIL = 1;

    public OriginalArticleHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);

        // Saved state wins over fragment arguments, so a recreated view is given the bundle
        // written by onSaveInstanceState.
        Data data = new Data(savedInstanceState != null ? savedInstanceState : ui2ContentView.getArguments());
        setRefObject(KEY_DATA, data);

        // Must run after setRefObject, because init's map step reads the Data back by KEY_DATA.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The lookup can return null once the handler is no longer usable; in that case only the
        // base state is saved.
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data == null) {
            return;
        }

        data.save(outState);
    }

    /**
     * Clears every row and loads page 1 again; does nothing if Data is already gone.
     */
    public void refresh() {
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data == null) {
            return;
        }

        data.reloadData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DETAIL: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A detail screen that returns RESULT_OK with extra_delete set to true causes
                    // a full reload, so the deleted entry disappears from the list. Any other OK
                    // result is ignored.
                    if (data.getBooleanExtra("extra_delete", false)) {
                        refresh();
                    }
                }
            }
            break;
            // Request codes other than REQUEST_CODE_DETAIL go to the base handler.
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /**
     * Holds the list state for one handler: the adapter, the in-flight loader and the content view
     * captured in create. Its availability follows the outer handler, so callbacks stop once the
     * handler goes away.
     */
    private class Data implements Available {
        private Ui2ContentView ui2ContentView;

        private DataAdapter dataAdapter;
        /**
         * Non-null only while a request is running; loadNextPage uses this to avoid starting a
         * second request.
         */
        private DataLoader dataLoader;

        private Data(Bundle bundle) {
        }

        private void save(Bundle outState) {
        }

        /**
         * Runs on the main thread from showInit. If the content view is already gone, nothing is
         * attached and the adapter stays null.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView == null) {
                return;
            }
            this.ui2ContentView = ui2ContentView;

            dataAdapter = new DataAdapter();
            this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);

            // A no-op refresh listener is set while the first load starts, and the real listener
            // is set only afterwards, so a swipe during setup cannot fire reloadData.
            clearRefreshListener(); {
                reloadData(true);
            }
            setRefreshListener();
        }

        private void clearRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                }
            });
        }

        private void setRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A swipe keeps the current rows on screen and reloads page 1; the page-1
                    // branch of notifyLoadFinished replaces them when the response arrives.
                    reloadData(false);
                }
            });
        }

        /**
         * Always starts from page 1 with a new DataLoader. Replacing dataLoader makes any older
         * loader report itself unavailable, so its late results no longer count as current.
         */
        private void reloadData(boolean clearAll) {
            if (clearAll) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            // Re-enables auto loading, which an earlier failed page may have turned off.
            dataAdapter.setAutoLoading(true); {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), 1);
            }
        }

        /**
         * Returns true only when it actually started a request. For example, with no loader in
         * flight, pageNo 2 and totalPage 3, it loads page 3 and returns true. With a loader
         * running, or with pageNo equal to totalPage, it returns false and starts nothing.
         */
        private boolean loadNextPage() {
            boolean[] neededLoad = new boolean[]{ false };
            if (dataLoader != null || !dataAdapter.hasNextPage()) {
                return neededLoad[0];
            }

            neededLoad[0] = true;
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);

            return neededLoad[0];
        }

        /**
         * One DataLoader serves exactly one page request. It keeps a reference to its Data, which
         * receives the results.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {
            private boolean execute;

            private final Data data;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                // A loader counts as live only while it is still Data's current loader and the
                // handler is usable.
                return data.dataLoader == this && data.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                // A loader can be executed only once; a second load call fails this check.
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ToMyArticlesApi api = new ToMyArticlesApi();
                api.setPageInfo(pageSize, pageNo);
                // The page is requested for the user id held by SessionManager at call time.
                api.setUid(SessionManager.getInstance().getUserId());
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<Feed>> simpleResponse) {
                AxxLog.d("OriginalArticleHandler onShowStart");
                // Only an OK response is applied here, with isEnd false, so dataLoader stays set
                // and loadNextPage keeps refusing new requests until onShowEnd.
                if (simpleResponse != null && simpleResponse.isOk()) {
                    data.notifyLoadFinished(simpleResponse.getData(), false, null);
                }
                // Stops the pull-to-refresh indicator when the response starts, whether or not it
                // was OK.
                OriginalArticleHandler.this.finishRefresh(0);
            }

            @Override
            public void onShowProgress(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<Feed>> simpleResponse, HttpApiResponse.ApiProgress apiProgress) {
                AxxLog.d("OriginalArticleHandler onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<Feed>> simpleResponse, Exception e) {
                AxxLog.d("OriginalArticleHandler onShowEnd");
                // Always reports the end, even on failure. A null response or data reaches
                // notifyLoadFinished as a null page, together with the exception.
                Page<Feed> page = (simpleResponse != null ? simpleResponse.getData() : null);
                data.notifyLoadFinished(page, true, e);
            }
        }

        /**
         * Shared sink for both loader callbacks. It first updates the content view's empty or
         * error state through finishRefresh, with a retry action that reloads from page 1, and
         * then updates the paging state and rows.
         */
        private void notifyLoadFinished(Page<Feed> page, boolean isEnd, Exception e) {
            finishRefresh(Ui2ContentViewHandlerUtil.from(page, e), new Ui2ContentViewHandlerUtil.SimpleInflateBuilder(){
                @Override
                protected void onReloadData() {
                    super.onReloadData();
                    Data.this.reloadData(true);
                }
            });

            // Clearing the loader only at the end lets the next page be requested after this one
            // finishes.
            if (isEnd) {
                dataLoader = null;
            }
            if (page != null) {
                // The server's page size must match the adapter's fixed size of 20 (0x14), so that
                // page numbers map to the same rows.
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                // Page 1 replaces all feed rows. Any later page must directly follow the adapter's
                // current page: at page 2, a page-3 response is appended, while a page-5 response
                // fails the check.
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue((dataAdapter.getPageNo() + 1 == page.pageNo), "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // A null page switches the more row from auto loading to a tap-to-load prompt, so
                // a failing request is not retried in a loop on every bind.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * Two groups: feed entries first, then a single "more" row. View types split articles from
         * works and online entries from entries with delete actions.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {
            private static final int GROUP_COUNT = 2;
            private static final int GROUP_FEED = 0;
            private static final int GROUP_MORE = 1;

            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = 2;
            private static final int TYPE_MORE = 3;

            private static final int TYPE_ITEM_ARTICLE_DEL = 4;
            private static final int TYPE_ITEM_WORK_DEL = 5;

            private boolean autoLoading = true;
            /**
             * Paging starts as 1 of 1 until the first response sets totalPages, so hasNextPage is
             * false before any data arrives.
             */
            private int totalPage = 0x01;
            private int pageSize = 0x14;
            private int pageNo = 0x01;

            public DataAdapter() {
                super(GROUP_COUNT);
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public boolean hasNextPage() {
                // Compares the last applied page with the server's total, for example 3 < 5 means
                // more pages remain.
                return pageNo < totalPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ViewHolderWrapper viewHolderWrapper;
                switch (viewType) {
                    case TYPE_ITEM_ARTICLE:
                        viewHolderWrapper = new FeedArticleViewHolderImpl(parent);
                        break;
                    case TYPE_ITEM_WORK:
                        viewHolderWrapper = new FeedWorkViewHolderImpl(parent);
                        break;
                    case TYPE_MORE:
                        viewHolderWrapper = new MoreDataHolder(parent);
                        break;
                    case TYPE_ITEM_ARTICLE_DEL:
                        viewHolderWrapper = new FeedArticleDelViewHolderImpl(parent);
                        break;
                    case TYPE_ITEM_WORK_DEL:
                        viewHolderWrapper = new FeedWorkDelViewHolderImpl(parent);
                        break;
                    default:
                        throw new IllegalArgumentException("unknown view type " + viewType);
                }
                return viewHolderWrapper;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((Updatable) holder).update(getItem(position));
            }

            @Override
            public int getGroupItemViewType(int group, int positionInGroup) {
                int viewType;
                switch (group) {
                    case GROUP_FEED: {
                        Feed feed = (Feed) getGroupItem(group, positionInGroup);
                        // objectType 8 marks an article feed
                        if (feed != null && feed.objectType == 8) {
                            // Online articles get the normal holder, other articles the holder
                            // with a delete action.
                            viewType = feed.isOnline() ? TYPE_ITEM_ARTICLE : TYPE_ITEM_ARTICLE_DEL;
                        } else {
                            // Anything that is not an article, including a null item, is treated
                            // as a work. A null item gets the delete variant, because only a
                            // non-null feed can be online.
                            viewType = feed != null && feed.isOnline() ? TYPE_ITEM_WORK : TYPE_ITEM_WORK_DEL;
                        }
                    }
                    break;
                    case GROUP_MORE: {
                        viewType = TYPE_MORE;
                    }
                    break;
                    default: {
                        throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                    }
                }
                return viewType;
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            public void setData(List<Feed> items) {
                setGroupItems(GROUP_FEED, items);
                ensureMore();
            }

            public void appendData(List<Feed> items) {
                appendGroupItems(GROUP_FEED, items);
                ensureMore();
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            /**
             * Adds the single "more" row only when there is at least one feed and no "more" row
             * yet. Repeated setData or appendData calls do not duplicate it, and an empty first
             * page shows no "more" row.
             */
            private void ensureMore() {
                if (getGroupItemCount(GROUP_FEED) > 0 && getGroupItemCount(GROUP_MORE) <= 0) {
                    List<Object> items = new ArrayList<>();
                    items.add("more"); {
                        setGroupItems(GROUP_MORE, items);
                    }
                }
            }
        }

        private class FeedArticleViewHolderImpl extends FeedArticleViewHolder {
            public FeedArticleViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            @Override
            protected boolean interceptStartArticleDetailActivity(Intent intent) {
                // The detail screen is started for a result instead of by the base holder, so that
                // onActivityResult can react to a delete. Returning true tells the base class that
                // the launch is handled.
                ui2ContentView.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                return true;
            }

            @Override
            public void update(@Nullable Feed article) {
                super.update(article);
                // Clears the text and click handler of feedMark after the base bind, so this list
                // shows no mark on its own entries.
                feedMark.setText(null);
                feedMark.setOnClickListener(null);
            }
        }

        private class FeedWorkViewHolderImpl extends FeedWorkViewHolder {
            public FeedWorkViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            @Override
            protected boolean interceptStartWorkDetailActivity(Intent intent) {
                ui2ContentView.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                return true;
            }

            @Override
            public void update(@Nullable Feed work) {
                super.update(work);
                feedMark.setText(null);
                feedMark.setOnClickListener(null);
            }
        }

        private class FeedArticleDelViewHolderImpl extends FeedArticleDelViewHolder {

            public FeedArticleDelViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            @Override
            protected void updateAction(@NonNull Feed article, View actionDelete) {
                super.updateAction(article, actionDelete);

                actionDelete.setVisibility(View.VISIBLE);
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteArticle(article, getAdapterPosition());
                    }
                });
            }

            private void deleteArticle(@NonNull Feed article, int position) {
                // NO_POSITION means the holder is no longer tied to an adapter row; in that case
                // nothing is removed or posted.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The row is removed locally and animated out first, then the server delete is
                // posted through FeedTaskUtil. A failed post is not rolled back here.
                dataAdapter.removeItem(position);
                dataAdapter.notifyItemRemoved(position);
                FeedTaskUtil.postToDelArticle(article);
            }
        }

        private class FeedWorkDelViewHolderImpl extends FeedWorkDelViewHolder {

            public FeedWorkDelViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            @Override
            protected void updateAction(@NonNull Feed work, View actionDelete) {
                super.updateAction(work, actionDelete);

                actionDelete.setVisibility(View.VISIBLE);
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteWork(work, getAdapterPosition());
                    }
                });
            }

            private void deleteWork(@NonNull Feed work, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                dataAdapter.removeItem(position);
                dataAdapter.notifyItemRemoved(position);
                FeedTaskUtil.postToDelWork(work);
            }
        }

        private class MoreDataHolder extends FeedMoreViewHolder {
            public MoreDataHolder(ViewGroup parent) {
                super(parent);
            }

            @Override
            public void update(Object object) {
                // Re-enabled on every bind, because an earlier bind may have disabled it when
                // nothing more was left.
                itemView.setEnabled(true);
                if (dataAdapter.isAutoLoading()) {
                    // In auto mode, showing the more row is itself the trigger to load the next
                    // page.
                    itemView.setOnClickListener(null); {
                        tryLoadMore();
                    }
                } else {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping switches back to auto mode and binds again, which goes
                            // through tryLoadMore.
                            dataAdapter.setAutoLoading(true);
                            update(object);
                        }
                    });
                }
            }

            /**
             * Chooses one of three tips: a new request was just started, a request is already
             * running, or no pages remain, in which case the row is also disabled.
             */
            private void tryLoadMore() {
                boolean needLoad = loadNextPage();
                if (needLoad) {
                    getItemTip().setText("正在加载更多数据");
                } else {
                    if (dataLoader != null) {
                        getItemTip().setText("正在加载更多数据...");
                    } else {
                        itemView.setEnabled(false);
                        getItemTip().setText("暂时就这么多了");
                    }
                }
            }
        }

        @Override
        public boolean isAvailable() {
            return OriginalArticleHandler.this.isAvailable();
        }
    }

    /**
     * Runs on the main thread. It quits if the handler is no longer usable or no Data was found,
     * and hides the initial cover before building the list.
     */
    private void showInit(Data data) {
        if (!isAvailable() || data == null) {
            return;
        }
        hideInitCover();

        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }
        LayoutInflater.from(getActivity());

        data.create();
    }

    private void init() {
        // Drops any previous subscription before the new one is stored.
        setSubscription(null); {
            // Reads the Data ref on an IO thread and delivers it to showInit on the main thread,
            // so the list is created after the constructor returns.
            Subscription subscription = Observable.just("1") // Observable
                    .map(new Func1<String, Data>() {
                        @Override
                        public Data call(String o) {
                            Data data = (Data) getRefObjectSafety(KEY_DATA);
                            return data;
                        }
                    }) // map
                    .subscribeOn(Schedulers.io()) // subscribeOn
                    .observeOn(AndroidSchedulers.mainThread()) // observeOn
                    .subscribe(new Action1<Data>() {
                        @Override
                        public void call(Data d) {
                            showInit(d);
                        }
                    }); // subscribe
            setSubscription(subscription);
        }
    }
}
