/*
 * Shows a paged list of life posts inside a Ui2ContentView. Locally held publish items appear
 * above the server pages, and a single footer row at the bottom drives paging. On construction it
 * syncs LifePublishManager on an IO thread, then on the main thread builds the inner Data object,
 * which wires the grouped adapter and the swipe-refresh listener. Each reload starts two loaders
 * side by side: a network DataLoader for page 1, and a LocalLifeDataLoader that renders the cloned
 * publish items on a pool thread. Each loader reports itself available only while Data still holds
 * it, so a reload or a finished load retires it. Data is kept as a ref object under "data" and is
 * read back with getRefObjectSafety wherever it is needed.
 */
package com.milera.community.v2.life.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.AvailableUtil;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.R;
import com.milera.community.v2.api.LifeListApi;
import com.milera.community.v2.data.LifeNewTipManager;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.fastrender.LifeListFastRenderFactory;
import com.milera.community.v2.life.ui.fastrender.LifeListRender;
import com.milera.community.v2.lifepublish.data.major.LifePublishManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LifeListHandler extends Ui2ContentViewHandlerDefault {

    private static final String KEY_DATA = "data";
    private static final String TAG = "LifeListHandler";

    public LifeListHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        // Set to false so the RecyclerView measures itself again when rows are inserted or
        // removed.
        getUi2ContentView().getRecyclerView().setHasFixedSize(false);

        // On restore the saved bundle is used; on first creation the view's arguments are used.
        Data data = new Data(savedInstanceState == null ? ui2ContentView.getArguments() : savedInstanceState);
        setRefObject(KEY_DATA, data);

        init();
    }

    // 初始化
    private void init() {
        // Resets the stored subscription, then stores the new chain once it is built, so the
        // handler holds the chain that is running.
        setSubscription(null);

        // The emitted value is ignored. The chain only exists to run a LifePublishManager.sync
        // with an editor that changes nothing on the IO scheduler, then hand Data to showInit on
        // the main thread.
        Subscription subscription = Observable.just("1")
                .map(new Func1<String, Data>() {
                    @Override
                    public Data call(String s) {
                        Data data = (Data) getRefObjectSafety(KEY_DATA);
                        LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                            @Override
                            public void onEdit(LifePublishManager manager) {
                            }
                        });
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data data) {
                        showInit(data);
                    }
                });
        setSubscription(subscription);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The ref object may be absent, so it is only saved when found.
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.save(outState);
        }
    }

    /**
     * A full reload: the adapter is emptied before page 1 and the local items are fetched again.
     */
    public void refresh() {
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.reloadData(true);
        }
    }

    /**
     * Runs on the main thread after the IO sync. It is skipped if the handler no longer reports
     * itself available when the async chain completes.
     */
    private void showInit(Data data) {
        if (isAvailable() && data != null) {
            hideInitCover();

            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView != null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());

                data.create();
            }
        }
    }

    /**
     * Owns the adapter and the loaders currently in flight. These fields stay null until create
     * runs, so reloadData and loadNextPage must only be called after create, because both use
     * dataAdapter.
     */
    private class Data implements Available {

        private Ui2ContentView ui2ContentView;
        private DataAdapter dataAdapter;
        private DataLoader dataLoader;
        private LocalLifeDataLoader mLocalLifeDataLoader;

        private Data(Bundle bundle) {
        }

        private void save(Bundle outState) {
        }

        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView != null) {
                this.ui2ContentView = ui2ContentView;
                this.dataAdapter = new DataAdapter(this.ui2ContentView.getRecyclerView());
                this.ui2ContentView.getRecyclerView().setAdapter(this.dataAdapter);

                // While the first load is started, pulls run a listener that does nothing. The
                // real listener, installed after reloadData, reloads without clearing the list.
                clearRefreshListener();
                reloadData(true);
                setRefreshListener();
            }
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
                    reloadData(false);
                }
            });
        }

        /**
         * Every reload starts at page 1 and replaces both loaders, which makes the old ones report
         * unavailable. With clearAll false, the current rows stay on screen until page 1 and the
         * local items replace them.
         */
        private void reloadData(boolean clearAll) {
            LifeNewTipManager.getInstance().clearNewDynamicFace();
            if (clearAll) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            // Re-enabled because an earlier failed load may have switched the footer to
            // tap-to-load.
            dataAdapter.setAutoLoading(true);
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);

            mLocalLifeDataLoader = new LocalLifeDataLoader(this);
            mLocalLifeDataLoader.load();
        }

        /**
         * Starts a load only when no page load is in flight and pageNo < totalPage, and returns
         * whether it did. For example, pageNo 2 and totalPage 3 requests page 3 of size 20, while
         * pageNo 3 and totalPage 3 returns false.
         */
        private boolean loadNextPage() {
            boolean result = false;
            if (dataLoader == null && dataAdapter.hasNextPage()) {
                result = true;
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            }
            return result;
        }

        /**
         * Local items always replace the whole local group. If any exist, finishRefresh(1) is
         * called right away, so the list is shown without waiting for the network.
         */
        private void notifyLocalLifeFinished(List<LifeListLocalHelper.LifeListLocalItem> items) {
            dataAdapter.setGroupItems(DataAdapter.GROUP_LOCAL_LIFE, items);
            dataAdapter.notifyDataSetChanged();

            if (!Objects.isEmpty(items)) {
                finishRefresh(1);
            }
        }

        /**
         * Called twice per request: from onShowStart with isEnd false for early data, and from
         * onShowEnd with isEnd true. Only the end call settles the refresh state and frees the
         * loader slot.
         */
        private void notifyLoadFinished(Page<LifeListRender> page, boolean isEnd, Exception e) {
            if (isEnd) {
                // The code comes from the page and error. It is used only when there are no local
                // items. In that case the builder's reload action does a full reload. Otherwise
                // finishRefresh(1) is used, whatever the network outcome was.
                int code = Ui2ContentViewHandlerUtil.from(page, e);
                if (dataAdapter.getGroupItemCount(DataAdapter.GROUP_LOCAL_LIFE) <= 0) {
                    finishRefresh(code, new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                        @Override
                        protected void onReloadData() {
                            super.onReloadData();
                            Data.this.reloadData(true);
                        }
                    });
                } else {
                    finishRefresh(1);
                }
            }

            if (isEnd) {
                // Clearing the slot lets loadNextPage start the next page. It also makes the
                // finished loader report unavailable.
                dataLoader = null;
            }

            // Every page must have the adapter's size of 20. Page 1 replaces the server group. Any
            // later page must be exactly one past the current page: with the adapter at 2, page 3
            // is appended, while page 4 fails the requireTrue check.
            if (page != null) {
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 ["
                        + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 ["
                            + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // A null page, from an error or a missing entity, turns off auto loading, so the
                // footer asks for a tap instead of retrying on every bind.
                dataAdapter.setAutoLoading(false);
            }

            dataAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isAvailable() {
            return LifeListHandler.this.isAvailable();
        }

        /**
         * Holds three groups in display order: local items, server items, then the one-row footer.
         * Paging state lives here and is read by Data and the footer.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {

            private static final int GROUP_LOCAL_LIFE = 0;
            private static final int GROUP_LIFE = 1;
            private static final int GROUP_MORE = 2;

            /**
             * Server rows take their view type from LifeListRender.getItemViewType and fall to the
             * render factory. These two values must not clash with any type a render returns.
             */
            private static final int TYPE_LOCAL = 99; //本地作品
            private static final int TYPE_MORE = 100; //加载更多

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
            }

            /**
             * While true, binding the footer fetches the next page. While false, the footer waits
             * for a tap.
             */
            private boolean autoLoading = true; //DataLoader的autoLoading加载标记

            /**
             * 判断是否具备下一页
             */
            private int totalPage = 1; //总页数

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * With one page loaded and totalPages 1, this is false, so the footer shows its end
             * text.
             */
            public boolean hasNextPage() {
                return pageNo < totalPage;
            }

            /**
             * 本地分页记录
             */
            private int pageSize = 20; //单页数据量

            public int getPageSize() {
                return pageSize;
            }

            private int pageNo = 1; //当前页码

            public int getPageNo() {
                return pageNo;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder;
                // Uses the handler's activity inflater, so getActivity must be non-null whenever
                // rows are created.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                switch (viewType) {
                    case TYPE_LOCAL:
                        holder = new LifeListLocalHelper.LocalDataHolder(this, inflater, parent);
                        break;
                    case TYPE_MORE:
                        holder = new MoreDataHolder(this, inflater, parent);
                        break;
                    default:
                        holder = LifeListFastRenderFactory.getFastRenderViewHolder(this, inflater, parent, viewType);
                        break;
                }
                return holder;
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            public void setData(List<LifeListRender> items) {
                setGroupItems(GROUP_LIFE, items);
                ensureMore();
            }

            public void appendData(List<LifeListRender> items) {
                appendGroupItems(GROUP_LIFE, items);
                ensureMore();
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            @Override
            public int getGroupItemViewType(int position, int group, int positionInGroup) {
                switch (group) {
                    case GROUP_LOCAL_LIFE:
                        return TYPE_LOCAL;
                    case GROUP_LIFE:
                        LifeListRender lifeListRender = (LifeListRender) getGroupItem(group, positionInGroup);
                        return lifeListRender.getItemViewType();
                    case GROUP_MORE:
                        return TYPE_MORE;
                    default:
                        throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                }
            }

            /**
             * Adds the footer once, and only after the server group has at least one row. The
             * footer's content is a placeholder string that the holder never reads.
             */
            private void ensureMore() {
                if (getGroupItemCount(GROUP_LIFE) > 0 && getGroupItemCount(GROUP_MORE) <= 0) {
                    List<String> strings = new ArrayList<>();
                    strings.add("more");
                    setGroupItems(GROUP_MORE, strings);
                }
            }

        }

        /**
         * Footer row. Each time it is bound it either starts the next page or offers tap-to-load.
         */
        private class MoreDataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            private TextView mItemTip;

            public MoreDataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
                super(groupAdapter, inflater, parent, R.layout.feed_item_more);
                mItemTip = (TextView) findViewByID(R.id.item_tip);
            }

            private TextView getItemTip() {
                return mItemTip;
            }

            @Override
            protected void update(@NonNull Object object, int position) {
                update();
            }

            private void update() {
                // Re-enabled on each bind because tryLoadMore disables the row once there is
                // nothing more to load.
                itemView.setEnabled(true);
                if (dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    // A tap turns auto loading back on and rebinds this row, which then calls
                    // tryLoadMore.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataAdapter.setAutoLoading(true);
                            update();
                        }
                    });
                }
            }

            /**
             * Three outcomes: a new page load started, a load already in flight, or no next page.
             * The last one disables the row and shows the end text.
             */
            private void tryLoadMore() {
                if (loadNextPage()) {
                    getItemTip().setText("正在加载更多数据");
                } else if (dataLoader != null) {
                    getItemTip().setText("正在加载更多数据...");
                } else {
                    itemView.setEnabled(false);
                    getItemTip().setText("暂时就这么多了");
                }
            }
        }

        /**
         * One-shot network listener for a single page. Data keeps only the current one in
         * dataLoader.
         */
        private class DataLoader extends SimpleResponseListener<Page<LifeListRender>> implements Available {

            private final Data data;
            private boolean execute;
            private int mPageNo;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                // After reloadData replaces it, or notifyLoadFinished clears the slot, this
                // returns false even if the handler is still live.
                return data.dataLoader == this && data.isAvailable();
            }

            public void load(int pageSize, int pageNo) {
                // Each instance may load only once. Paging and reloads create a new loader each
                // time.
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                mPageNo = pageNo;
                LifeListApi api = new LifeListApi();
                api.setPageInfo(pageSize, pageNo);

                api.setUserId(SessionManager.getInstance().getUserId());
                // Passed as both the response listener and the availability object for the
                // request.
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LifeListRender>> entity) {
                AxxLog.d(TAG + " onShowStart");

                // Early data, when the entity is ok, is shown as a non-final result.
                // finishRefresh(0) runs either way.
                if (entity != null
                        && entity.isOk()) {
                    data.notifyLoadFinished(entity.getData(), false, null);
                }
                finishRefresh(0);
            }

            @Override
            public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LifeListRender>> entity, HttpApiResponse.ApiProgress progress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LifeListRender>> entity, Exception erroring) {
                AxxLog.d(TAG + " onShowEnd");

                Page<LifeListRender> page = null;

                if (entity != null) {
                    page = entity.getData();
                    // Only a first page that came from the network triggers the activity's
                    // pending-upload handling.
                    if (mPageNo == 1) {
                        if (response != null && response.getFrom() == From.NETWORK) {
                            Activity activity = getActivity();
                            if (activity instanceof LifeListActivity) {
                                // Posted to the RecyclerView's queue so it runs after this
                                // callback. The activity is looked up and checked again at that
                                // time because it may be gone.
                                ui2ContentView.getRecyclerView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Activity activity = getActivity();
                                        if (AvailableUtil.isAvailable(activity)) {
                                            ((LifeListActivity)activity).handlePendingUploadLifeResult();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }

                // Always called, even with a null page, so the loader slot is freed and auto
                // loading is switched off on failure.
                data.notifyLoadFinished(page, true, erroring);
            }

        }

        /**
         * Reads the locally held publish items off the main thread and delivers rendered rows to
         * Data on the UI thread. Like DataLoader, each instance loads once.
         */
        private class LocalLifeDataLoader implements Available {

            private static final String TAG = "LocalLifeDataLoader";

            private final Data data;
            private boolean execute;

            public LocalLifeDataLoader(Data data) {
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                return data.mLocalLifeDataLoader == this && data.isAvailable();
            }

            public void load() {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ThreadPool.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The one-element array lets the editor callback hand the cloned list out
                        // of the anonymous class. It is read after sync returns.
                        final Object[] items = new Object[1];
                        LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                            @Override
                            public void onEdit(LifePublishManager manager) {
                                items[0] = manager.cloneDataItems();
                            }
                        });

                        ArrayList<LifePublishManager.DataItem> dataItems = (ArrayList<LifePublishManager.DataItem>) items[0];
                        List<LifeListLocalHelper.LifeListLocalItem> localItems = LifeListLocalHelper.render(dataItems);

                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onLocalLifeFetch(localItems);
                            }
                        });
                    }
                });
            }

            /**
             * Results are dropped if a newer reload has replaced this loader or the handler is no
             * longer available.
             */
            private void onLocalLifeFetch(List<LifeListLocalHelper.LifeListLocalItem> items) {
                AxxLog.d(TAG + " onLocalLifeFetch");

                if (isAvailable()) {
                    data.notifyLocalLifeFinished(items);
                }
            }
        }
    }
}
