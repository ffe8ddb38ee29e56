/*
 * Shows the signed-in user's own works in a pull-to-refresh list: local publish items from
 * PublishManager first, then pages of server feed entries (articles and works, each online or
 * deleted), then a single load-more footer. The constructor stores a Data holder under KEY_DATA
 * and starts a one-shot PublishManager sync on an io thread before the list is built on the main
 * thread. Data owns the adapter and two loaders, and a loader counts as current only while Data's
 * field still points at it, so each reload replaces both. Binding the footer asks for the next
 * page, and every server response goes through notifyLoadFinished, which checks page size and page
 * order before changing the feed group. Feed items open their detail screens for a result, and a
 * returned delete flag reloads the whole list.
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
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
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
import com.milera.community.ui2.api.ToMyWorksApi;
import com.milera.community.ui2.holder.FeedArticleDelViewHolder;
import com.milera.community.ui2.holder.FeedWorkDelViewHolder;
import com.milera.community.ui2.holder.LocalWorkViewHolder;
import com.milera.community.ui2.publish.data.PublishManager;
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

public class OriginalWorkHandler extends Ui2ContentViewHandlerDefault {

    private static final String TAG = "OriginalWorkHandler";

    /**
     * Key under which the Data instance is stored with setRefObject and read back with
     * getRefObjectSafety, both here and in the Rx chain.
     */
    private static final String KEY_DATA = "data";

    // 跳转动态&详情Code标记
    private static final int REQUEST_CODE_DETAIL = 1;

    /**
     * A saved bundle wins over the view's arguments, although the Data constructor ignores what it
     * is given. init() must run after setRefObject, because the io-thread step reads Data back by
     * KEY_DATA.
     */
    public OriginalWorkHandler(@NonNull final Ui2ContentView ui2ContentView, @Nullable Bundle bundle) {
        super(ui2ContentView, bundle);

        Data dataRef = new Data(bundle == null ? ui2ContentView.getArguments() : bundle);
        setRefObject(KEY_DATA, dataRef);

        init();
    }

    /**
     * Data.save is only called if a Data object is still registered under KEY_DATA.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        Data dataRef = (Data) getRefObjectSafety(KEY_DATA);
        if (dataRef != null) {
            dataRef.save(bundle);
        }
    }

    /**
     * setSubscription is called with null first and then with the new chain, so the handler only
     * keeps the subscription built here.
     */
    private void init() {
        setSubscription(null);

        // The single dummy value "1" exists only to run the map step once on an io thread and then
        // deliver the Data to showInit on the main thread.
        Subscription s = Observable//
                .just("1")//
                .map(new Func1<String, Data>() {
                    @Override
                    public Data call(String s) {
                        Data dataRef = (Data) getRefObjectSafety(KEY_DATA);

                        // 触发一下
                        PublishManager.sync(new PublishManager.SyncEditor() {
                            @Override
                            public void onEdit(PublishManager pm) {
                                // Nothing to do.
                            }
                        });

                        return dataRef;
                    }
                })//
                .subscribeOn(Schedulers.io())//
                .observeOn(AndroidSchedulers.mainThread())//
                .subscribe(new Action1<Data>() {
                    @Override
                    public void call(Data dataRef) {
                        showInit(dataRef);
                    }
                });
        setSubscription(s);
    }

    /**
     * Runs on the main thread after the sync. It stops when the handler is no longer available or
     * no Data was found, and it stops after hiding the init cover when the content view is gone.
     */
    private void showInit(Data data) {
        if (!isAvailable() || data == null) {
            return;
        }
        hideInitCover();
        Ui2ContentView ui2ContentView = this.getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        data.create();
    }

    /**
     * Public entry for a full reload: clears all groups and refetches page 1 and the local items.
     */
    public void refresh() {
        Data dataRef = (Data) getRefObjectSafety(KEY_DATA);
        if (dataRef != null) {
            dataRef.reloadData(true);
        }
    }

    /**
     * Only REQUEST_CODE_DETAIL is handled here, and only a RESULT_OK result whose boolean extra
     * "extra_delete" is true triggers refresh(). Every other request code goes to the superclass,
     * while results for this code never reach it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean flag = data.getBooleanExtra("extra_delete", false);
                if (flag) {
                    refresh();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds the list state for one handler: the content view, the adapter, the in-flight page
     * loader (null when no page request is running) and the current local-item loader. Its
     * availability simply mirrors the outer handler.
     */
    private class Data implements Available {

        private Ui2ContentView ui2ContentView;
        private DataAdapter dataAdapter;
        private DataLoader dataLoader;

        private LocalWorkDataLoader mLocalWorkDataLoader;

        @Override
        public boolean isAvailable() {
            return OriginalWorkHandler.this.isAvailable();
        }

        private Data(Bundle bundle) {
        }

        private void save(Bundle bundle) {
        }

        /**
         * Must run on the main thread with the content view present. It builds a fresh adapter,
         * attaches it, starts the first load and only then installs the pull-to-refresh listener.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView == null) {
                return;
            }
            this.ui2ContentView = ui2ContentView;

            dataAdapter = new DataAdapter();
            this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);
            // A no-op listener is in place while reloadData(true) starts, and the reloading
            // listener is set only after the first load has begun.
            clearRefreshListener();
            reloadData(true);
            setRefreshListener();
        }

        private void clearRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // nothing to do
                }
            });
        }

        /**
         * Pull-to-refresh keeps the current rows on screen (clear = false) and refetches page 1;
         * the page-1 response then replaces the feed group.
         */
        private void setRefreshListener() {
            setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData(false);
                }
            });
        }

        /**
         * Flat list built from three groups in fixed order: local items, feed entries, footer.
         * Paging state lives here: pageNo is the last page applied and totalPage comes from the
         * latest response.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {
            private static final int TYPE_ITEM_ARTICLE = 1;
            private static final int TYPE_ITEM_WORK = 2;
            private static final int TYPE_MORE = 3;
            private static final int TYPE_LOCAL_WORK = 4;
            private static final int TYPE_ITEM_ARTICLE_DEL = 5;
            private static final int TYPE_ITEM_WORK_DEL = 6;

            private static final int GROUP_LOCAL_WORK = 0;
            private static final int GROUP_FEED = 1;
            private static final int GROUP_MORE = 2;
            private static final int GROUP_COUNT = 3;

            private boolean autoLoading = true;

            /**
             * With totalPage and pageNo both at 1, hasNextPage() is false until a response sets
             * totalPages; for example, after page 1 of 3 it is true (1 < 3), and after page 3 it
             * is false.
             */
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public DataAdapter() {
                super(GROUP_COUNT);
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public boolean hasNextPage() {
                return pageNo < totalPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public int getPageNo() {
                return pageNo;
            }

            /**
             * Feed items with objectType 8 become article rows and all other feed items become
             * work rows, each split by isOnline() into a normal type or a deleted type. A null
             * feed item falls through to TYPE_ITEM_WORK_DEL, and an unknown group throws.
             */
            @Override
            public int getGroupItemViewType(int group, int positionInGroup) {
                switch (group) {
                    case GROUP_FEED:
                        Feed item = (Feed) getGroupItem(group, positionInGroup);
                        // objectType 8 is an article
                        if (item != null && item.objectType == 8) {
                            return item.isOnline() ? TYPE_ITEM_ARTICLE : TYPE_ITEM_ARTICLE_DEL;
                        } else if (item != null && item.isOnline()) {
                            return TYPE_ITEM_WORK;
                        } else {
                            return TYPE_ITEM_WORK_DEL;
                        }
                    case GROUP_MORE:
                        return TYPE_MORE;
                    case GROUP_LOCAL_WORK:
                        return TYPE_LOCAL_WORK;
                    default:
                        throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                switch (viewType) {
                    case TYPE_ITEM_ARTICLE:
                        return new FeedArticleViewHolderImpl(parent);
                    case TYPE_ITEM_ARTICLE_DEL:
                        return new FeedArticleDelViewHolderImpl(parent);
                    case TYPE_ITEM_WORK:
                        return new FeedWorkViewHolderImpl(parent);
                    case TYPE_ITEM_WORK_DEL:
                        return new FeedWorkDelViewHolderImpl(parent);
                    case TYPE_MORE:
                        return new MoreDataHolder(parent);
                    case TYPE_LOCAL_WORK:
                        return new LocalWorkViewHolderImpl(parent);
                    default:
                        throw new IllegalArgumentException("unknown view type " + viewType);
                }
            }

            /**
             * Every holder made by onCreateViewHolder must implement Updatable, because the item
             * for the flat position is handed to update() through that cast.
             */
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((Updatable) holder).update(this.getItem(position));
            }

            public void setAutoLoading(boolean autoLoading) {
                this.autoLoading = autoLoading;
            }

            public boolean isAutoLoading() {
                return autoLoading;
            }

            /**
             * setData replaces the feed group and appendData adds to its end; both then make sure
             * the footer exists.
             */
            public void setData(List<Feed> list) {
                this.setGroupItems(GROUP_FEED, list);
                this.ensureMore();
            }

            public void appendData(List<Feed> list) {
                this.appendGroupItems(GROUP_FEED, list);
                this.ensureMore();
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            /**
             * Adds the single "more" placeholder once the feed group has at least one entry. The
             * placeholder stays until clearAll, so an empty first page shows no footer.
             */
            private void ensureMore() {
                if (this.getGroupItemCount(GROUP_FEED) > 0 && this.getGroupItemCount(GROUP_MORE) <= 0) {
                    List<Object> list = new ArrayList<>();
                    list.add("more");
                    this.setGroupItems(GROUP_MORE, list);
                }
            }
        }

        private class MoreDataHolder extends FeedMoreViewHolder {
            public MoreDataHolder(ViewGroup parent) {
                super(parent);
            }

            /**
             * Binding the footer is what drives paging. In auto mode each bind tries to load the
             * next page. Otherwise the row shows a tap hint, and a tap switches back to auto mode
             * and rebinds at once, which starts the load.
             */
            @Override
            public void update(final Object object) {
                itemView.setEnabled(true);
                if (dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dataAdapter.setAutoLoading(true);
                            update(object);
                        }
                    });
                }
            }

            /**
             * There are three outcomes: a new request was started, a request is already in flight
             * (dataLoader not null), or there are no more pages, which disables the row and shows
             * the end text.
             */
            private void tryLoadMore() {
                if (loadNextPage()) {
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

        /**
         * Starts the page after pageNo, but only when no request is running and hasNextPage()
         * holds. For example, with pageNo 2 and totalPage 3 it requests page 3 with the adapter's
         * page size.
         */
        private boolean loadNextPage() {
            boolean loading = false;
            if (dataLoader == null && dataAdapter.hasNextPage()) {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                loading = true;
            }
            return loading;
        }

        /**
         * Always restarts from page 1 and turns auto loading back on. With clear set, every group
         * is emptied and redrawn first.
         */
        private void reloadData(boolean clear) {
            if (clear) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }
            dataAdapter.setAutoLoading(true);
            // Replacing dataLoader makes any older DataLoader report isAvailable() false, since
            // that check compares data.dataLoader with itself.
            dataLoader = new DataLoader(this);
            int pageSize = dataAdapter.getPageSize();
            int pageNo = 1;
            dataLoader.load(pageSize, pageNo);

            // The local-item loader is replaced in the same way, so a slower earlier fetch is
            // dropped in onLocalWorkFetch.
            mLocalWorkDataLoader = new LocalWorkDataLoader(this);
            mLocalWorkDataLoader.load();
        }

        /**
         * One request per instance, for one page of the current user's works. It passes itself to
         * execute both as the listener and as the Available object.
         */
        private class DataLoader extends SimpleResponseListener<Page<Feed>> implements Available {
            private final Data data;
            private boolean execute;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                return data.dataLoader == this && data.isAvailable();
            }

            /**
             * The execute flag together with requireTrue forbids a second load on the same
             * instance; callers always build a new DataLoader for each request.
             */
            public void load(int pageSize, int pageNo) {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ToMyWorksApi api = new ToMyWorksApi();
                api.setPageInfo(pageSize, pageNo);
                api.setUid(SessionManager.getInstance().getUserId());
                api.execute(this, this);
            }

            /**
             * An ok entity is applied here with requestEnd false, so dataLoader stays set and no
             * further page can start until onShowEnd. finishRefresh(0) is then called whatever the
             * entity was.
             */
            @Override
            public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<Feed>> entity) {
                AxxLog.d(TAG + " onShowStart");
                if (entity != null && entity.isOk()) {
                    Page<Feed> page = entity.getData();
                    data.notifyLoadFinished(page, false, null);
                }
                finishRefresh(0);
            }

            @Override
            public void onShowProgress(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<Feed>> entity, HttpApiResponse.ApiProgress progress) {
                AxxLog.d(TAG + " onShowProgress");
            }

            /**
             * Always reports the end of the request. A missing entity gives a null page, which
             * notifyLoadFinished treats as a failure.
             */
            @Override
            public void onShowEnd(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<Page<Feed>> entity, Exception exception) {
                AxxLog.d(TAG + " onShowEnd");
                Page<Feed> page = null;
                if (entity != null) {
                    page = entity.getData();
                }
                data.notifyLoadFinished(page, true, exception);
            }
        }

        /**
         * Shared sink for page results. The state is derived from the page and the exception, but
         * when local items are already listed a fixed state 1 is used instead, and the reload
         * builder is only given when no local items exist.
         */
        private void notifyLoadFinished(Page<Feed> page, boolean requestEnd, Exception requestException) {
            int state = Ui2ContentViewHandlerUtil.from(page, requestException);
            if (dataAdapter.getGroupItemCount(DataAdapter.GROUP_LOCAL_WORK) <= 0) {
                finishRefresh(state, new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData(true);
                    }
                });
            } else {
                finishRefresh(1);
            }
            // Clearing dataLoader only at the real end of the request is what lets loadNextPage
            // and the footer start another page.
            if (requestEnd) {
                dataLoader = null;
            }
            // 成功时
            if (page != null) {
                // Every page must have the adapter's page size. Page 1 always replaces the feed
                // and resets pageNo. Any other page must directly follow pageNo: with pageNo 2,
                // page 3 is appended, while page 4 fails the requireTrue check.
                Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                        "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
                dataAdapter.setTotalPage(page.totalPages);
                if (page.pageNo == 1) {
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.setData(page.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo,
                            "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                    dataAdapter.setPageNo(page.pageNo);
                    dataAdapter.appendData(page.info);
                }
            } else {
                // A null page turns auto loading off, so the next footer bind shows the
                // tap-to-load hint instead of retrying on its own.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        /**
         * Replaces the local group with the fetched list. finishRefresh(1) is called only when
         * that list is not empty; otherwise the feed response sets the state.
         */
        private void notifyLocalWorkFinished(ArrayList<PublishManager.DataItem> data) {
            dataAdapter.setGroupItems(DataAdapter.GROUP_LOCAL_WORK, data);
            dataAdapter.notifyDataSetChanged();

            if (!Objects.isEmpty(data)) {
                finishRefresh(1);
            }
        }

        /**
         * Reads a copy of PublishManager's items on a ThreadPool thread and hands it to the UI
         * thread, where the result is applied only if this loader is still the current one.
         */
        private class LocalWorkDataLoader implements Available {
            private static final String TAG = "LocalWorkDataLoader";

            private final Data data;
            private boolean execute;

            public LocalWorkDataLoader(Data data) {
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                return data.mLocalWorkDataLoader == this && data.isAvailable();
            }

            public void load() {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ThreadPool.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The one-element array carries the copy out of the anonymous editor into
                        // the UI-thread runnable, since the locals captured by those classes must
                        // be final.
                        final Object[] v = new Object[1];
                        PublishManager.sync(new PublishManager.SyncEditor() {
                            @Override
                            public void onEdit(PublishManager pm) {
                                v[0] = pm.cloneDataItems();
                            }
                        });
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onLocalWorkFetch((ArrayList<PublishManager.DataItem>) v[0]);
                            }
                        });
                    }
                });
            }

            /**
             * A result that arrives after a newer reload, or after the handler stopped being
             * available, is dropped here.
             */
            private void onLocalWorkFetch(ArrayList<PublishManager.DataItem> data) {
                AxxLog.d(TAG + " onLocalWorkFetch");
                if (isAvailable()) {
                    this.data.notifyLocalWorkFinished(data);
                }
            }
        }

        private class LocalWorkViewHolderImpl extends LocalWorkViewHolder {

            /**
             * The last item bound to this holder, so that onLooper can redraw it. It stays null
             * until the first update.
             */
            private PublishManager.DataItem mItem;

            public LocalWorkViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            /**
             * Redraws the remembered item with the given position unused, so a status or progress
             * change inside that item shows up without the adapter being notified.
             */
            @Override
            protected void onLooper(int position) {
                if (mItem != null) {
                    super.update(mItem);
                }
            }

            /**
             * Status 0 and 2 show upload progress (uploadProgress 45 gives "45%"), 1 and 5 show
             * the failed label, 4 shows the deleted label, and any other status, such as 3, gives
             * null.
             */
            @Override
            protected String getStatusText(@NonNull PublishManager.DataItem item) {
                String txt = null;
                switch (item.status) {
                    case 0:
                    case 2:
                        txt = item.uploadProgress + "%";
                        break;
                    case 1:
                    case 5:
                        txt = "发布失败";
                        break;
                    case 4:
                        txt = "已删除";
                        break;
                }
                return txt;
            }

            @Override
            protected void updateAction(@NonNull final PublishManager.DataItem item, View actionDelete, View actionPublish) {
                super.updateAction(item, actionDelete, actionPublish);
                if (item.status == 4) {
                    AxxLog.d(TAG + " LocalWorkViewHolderImpl item already delete");
                    return;
                }
                if (item.status != 3 && item.status != 2 && item.status != 0) {
                    actionPublish.setVisibility(View.VISIBLE);
                    actionPublish.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            changeToPublishStatus(item, getAdapterPosition());
                        }
                    });
                }
                actionDelete.setVisibility(View.VISIBLE);
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDataItem(item, getAdapterPosition());
                    }
                });
            }

            @Override
            public void update(@Nullable PublishManager.DataItem item) {
                mItem = item;
                super.update(item);
            }

            /**
             * Sets status 0 on the shared item in place and rebinds the row, so it shows upload
             * progress and loses its publish button.
             */
            private void changeToPublishStatus(@NonNull PublishManager.DataItem item, int position) {
                item.status = 0;
                dataAdapter.notifyItemChanged(position);
            }

            /**
             * Marks the shared item as status 4 and then removes its row by flat position; a row
             * that is no longer bound (NO_POSITION) is ignored.
             */
            private void deleteDataItem(@NonNull PublishManager.DataItem item, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                item.status = 4;
                dataAdapter.removeItem(position);
                dataAdapter.notifyItemRemoved(position);
            }
        }

        private class FeedArticleViewHolderImpl extends FeedArticleViewHolder {
            public FeedArticleViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            /**
             * After the superclass has filled the row, the feedMark text and its click listener
             * are cleared.
             */
            @Override
            public void update(@Nullable Feed entity) {
                super.update(entity);

                feedMark.setText(null);
                feedMark.setOnClickListener(null);
            }

            /**
             * Starts the detail screen itself with REQUEST_CODE_DETAIL, so that its result can be
             * checked for "extra_delete" in the handler's onActivityResult.
             */
            @Override
            protected boolean interceptStartArticleDetailActivity(Intent intent) {
                ui2ContentView.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                return true;
            }
        }

        private class FeedArticleDelViewHolderImpl extends FeedArticleDelViewHolder {
            public FeedArticleDelViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            /**
             * Deleted articles always get a visible delete button, bound to the adapter position
             * at the moment of the click.
             */
            @Override
            protected void updateAction(@NonNull final Feed article, View actionDelete) {
                super.updateAction(article, actionDelete);
                actionDelete.setVisibility(View.VISIBLE);
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteArticle(article, getAdapterPosition());
                    }
                });
            }

            /**
             * The row is removed from the list at once and the delete task is posted afterwards
             * through FeedTaskUtil; nothing here waits for that task.
             */
            private void deleteArticle(@NonNull final Feed article, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                dataAdapter.removeItem(position);
                dataAdapter.notifyItemRemoved(position);
                FeedTaskUtil.postToDelArticle(article);
            }
        }

        private class FeedWorkViewHolderImpl extends FeedWorkViewHolder {
            public FeedWorkViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            @Override
            public void update(@Nullable Feed entity) {
                super.update(entity);

                feedMark.setText(null);
                feedMark.setOnClickListener(null);
            }

            /**
             * Work entries with status_Id zero or below show the review label, and all others show
             * no status text.
             */
            @Override
            protected String getStatusText(Feed work) {
                if (work.status_Id <= 0) {
                    return "审核中";
                }
                return null;
            }

            @Override
            protected boolean interceptStartWorkDetailActivity(Intent intent) {
                ui2ContentView.startActivityForResult(intent, REQUEST_CODE_DETAIL);
                return true;
            }
        }

        private class FeedWorkDelViewHolderImpl extends FeedWorkDelViewHolder {
            public FeedWorkDelViewHolderImpl(ViewGroup parent) {
                super(parent);
            }

            /**
             * Like the deleted-article row: a delete button is always shown, and the position is
             * read when it is clicked.
             */
            @Override
            protected void updateAction(@NonNull final Feed work, View actionDelete) {
                super.updateAction(work, actionDelete);
                actionDelete.setVisibility(View.VISIBLE);
                actionDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteWork(work, getAdapterPosition());
                    }
                });
            }

            /**
             * A row that is no longer bound is skipped. Otherwise the row is removed locally
             * before the delete task for the work is posted.
             */
            private void deleteWork(@NonNull final Feed work, int position) {
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                dataAdapter.removeItem(position);
                dataAdapter.notifyItemRemoved(position);
                FeedTaskUtil.postToDelWork(work);
            }
        }
    }
}
