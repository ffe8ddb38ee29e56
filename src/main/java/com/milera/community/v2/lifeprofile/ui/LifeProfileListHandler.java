/*
 * Loads and displays a paged list of one user's life posts, preceded by local drafts when the user
 * is the session user. The constructor stores a Data object as a ref object, then init syncs the
 * draft store on an io thread and calls showInit on the main thread, which runs Data.create. Data
 * owns the adapter and at most one current DataLoader for server pages and one LocalLifeDataLoader
 * for drafts. Each loader checks that it is still the one Data holds before its results are used.
 * The adapter keeps three groups: local drafts, server items, and a single footer whose binding
 * requests the next page.
 */
package com.milera.community.v2.lifeprofile.ui;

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
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.inkstone.thread.Threads;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.base.ui2.Ui2ContentViewHandlerDefault;
import com.milera.base.ui2.util.Ui2ContentViewHandlerUtil;
import com.milera.community.R;
import com.milera.community.v2.api.LifeProfileListApi;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.life.ui.LifeListLocalHelper;
import com.milera.community.v2.lifeprofile.detail.ui.LifeProfileDetailActivity;
import com.milera.community.v2.lifepublish.data.major.LifePublishManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LifeProfileListHandler extends Ui2ContentViewHandlerDefault {

    private static final String TAG = "LifeProfileListHandler";
    private static final String KEY_DATA = "data";
    /**
     * Holds the adapter position of the item most recently opened in the detail screen; -1 means
     * none was opened, and onActivityResult then skips deletion.
     */
    private int mLastPositionOpenDetail = -1;
    private static final int REQUEST_CODE_OPEN_LIFE_DETAIL = 1;

    public LifeProfileListHandler(@NonNull Ui2ContentView ui2ContentView, @Nullable Bundle savedInstanceState) {
        super(ui2ContentView, savedInstanceState);
        // A saved state bundle wins over the fragment arguments. Both carry "user_id", because
        // Data.save writes it under the same key.
        Data data = new Data(savedInstanceState != null ? savedInstanceState : ui2ContentView.getArguments());
        setRefObject(KEY_DATA, data);
        init();
    }

    private void init() {
        // The subscription is cleared before the new one is built, then set once subscribe has
        // returned it.
        setSubscription(null);
        Subscription s = Observable.just("1").map(new Func1<String, Data>() {
            @Override
            public Data call(String s) {
                Data data = (Data) getRefObjectSafety(KEY_DATA);

                // 同步一次生活草稿箱
                LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                    @Override
                    public void onEdit(LifePublishManager manager) {

                    }
                });
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Data>() {
            @Override
            public void call(Data data) {
                showInit(data);
            }
        });
        setSubscription(s);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.save(outState);
        }
    }

    /**
     * Clears all rows and starts over from page 1. It expects create() to have built the adapter
     * already.
     */
    public void refresh() {
        Data data = (Data) getRefObjectSafety(KEY_DATA);
        if (data != null) {
            data.reloadData(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        case REQUEST_CODE_OPEN_LIFE_DETAIL: {
            // The detail screen reports success with RESULT_OK and the id of the post under
            // "life_item_id". A negative id or no recorded position means there is nothing to
            // remove.
            if (resultCode == Activity.RESULT_OK) {
                final Data thisData = (Data) getRefObjectSafety(KEY_DATA);
                if (thisData == null) {
                    AxxLog.d(TAG + " ignore to del on Activity Result, data is null");
                } else if (thisData.dataAdapter == null) {
                    AxxLog.d(TAG + " ignore to del on Activity Result, data's adapter is null");
                } else {
                    final int lifeItemId = data.getIntExtra("life_item_id", -1);
                    if (lifeItemId < 0) {
                        AxxLog.d(TAG + " ignore to del on Activity Result, life item id invalid");
                    } else {

                        if (mLastPositionOpenDetail < 0) {
                            AxxLog.d(TAG + " ignore to del on Activity Result, last position open detail invalid");
                        } else {
                            // removeItems starts at the recorded position and drops entries whose
                            // moment id matches, so it still works if the row moved. Non-list
                            // items such as drafts or the footer never match.
                            int[] positionAndSize = thisData.dataAdapter.removeItems(mLastPositionOpenDetail, new RecyclerViewGroupAdapter.Filter() {
                                @Override
                                public boolean filter(Object itemObject) {
                                    if (!(itemObject instanceof LifeProfileListItemHelper.LifeListItem)) {
                                        return false;
                                    }
                                    LifeProfileListItemHelper.LifeListItem item = (LifeProfileListItemHelper.LifeListItem) itemObject;
                                    return item.lifeItem.momentId == lifeItemId;
                                }
                            });
                            // 删除成功
                            if (positionAndSize != null) {
                                AxxLog.d(TAG + " del on Activity Result, positionAndSize [" + positionAndSize[0] + ", " + positionAndSize[1] + "]");
                                thisData.dataAdapter.notifyItemRangeRemoved(positionAndSize[0], positionAndSize[1]);
                                thisData.dataAdapter.notifyItemChanged(positionAndSize[0]);
                            } else {
                                AxxLog.d(TAG + " ignore to del on Activity Result, positionAndSize is null.");
                            }
                        }
                    }
                }
            }
            break;
        }
        }
    }

    private void showInit(Data data) {
        // The io thread may finish after the handler is gone, so an unavailable handler or missing
        // Data ends here before any view is touched.
        if (!isAvailable() || data == null) {
            return;
        }

        hideInitCover();

        Ui2ContentView ui2ContentView = getUi2ContentView();
        if (ui2ContentView == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        data.create();
    }

    /**
     * Per-list state. It keeps the target user, the adapter and the current loaders, and is
     * available exactly while the enclosing handler is.
     */
    private class Data implements Available {

        private Ui2ContentView ui2ContentView;
        private DataAdapter dataAdapter;
        private DataLoader dataLoader;
        private int mTargetUid = -1;

        /**
         * With no bundle, the target stays -1, which turns off the local draft group and is sent
         * to the API as the user id.
         */
        private Data(Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                mTargetUid = savedInstanceState.getInt("user_id", -1);
            }
        }

        private void save(Bundle savedInstanceState) {
            savedInstanceState.putInt("user_id", mTargetUid);
        }

        /**
         * The adapter is attached before reloadData runs, because reloading writes into it. The
         * real pull-to-refresh listener is installed only after the first load has started; until
         * then a no-op listener is in place.
         */
        private void create() {
            Ui2ContentView ui2ContentView = getUi2ContentView();
            if (ui2ContentView == null) {
                return;
            }
            this.ui2ContentView = ui2ContentView;
            dataAdapter = new DataAdapter(this.ui2ContentView.getRecyclerView());
            this.ui2ContentView.getRecyclerView().setAdapter(dataAdapter);
            clearRefreshListener();
            reloadData(true);
            setRefreshListener();
        }

        private void clearRefreshListener() {
            LifeProfileListHandler.this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // do nothing
                }
            });
        }

        private void setRefreshListener() {
            LifeProfileListHandler.this.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    reloadData(false);
                }
            });
        }

        /**
         * clearAll=true empties every group at once, while a pull-to-refresh passes false and
         * keeps the rows until page 1 replaces them. Either way, page 1 is requested again.
         */
        private void reloadData(boolean clearAll) {
            if (clearAll) {
                dataAdapter.clearAll();
                dataAdapter.notifyDataSetChanged();
            }

            dataAdapter.setAutoLoading(true);
            // Replacing dataLoader makes any earlier loader report unavailable, because its
            // isAvailable requires data.dataLoader to be itself.
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), 1);

            // Local drafts are loaded only for the session user's own list. Otherwise the field is
            // nulled so that any draft loader still running drops its result.
            if (needLoadLocalLifeData()) {
                mLocalLifeDataLoader = new LocalLifeDataLoader(this);
                mLocalLifeDataLoader.load();
            } else {
                mLocalLifeDataLoader = null;
            }
        }

        private boolean needLoadLocalLifeData() {
            return mTargetUid > 0 && SessionManager.getInstance().getUserId() == mTargetUid;
        }

        /**
         * A new page is requested only when no load is in flight and more pages exist. For
         * example, with pageNo 2 and totalPage 3, page 3 is requested; with pageNo 3 it returns
         * false.
         */
        private boolean loadNextPage() {
            if (dataLoader == null && dataAdapter.hasNextPage()) {
                dataLoader = new DataLoader(this);
                dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
                return true;
            }
            return false;
        }

        // 本地生活列表
        private LocalLifeDataLoader mLocalLifeDataLoader;

        /**
         * Draft rows are shown as soon as they arrive. Refresh is ended only if there is at least
         * one draft, so an empty draft set leaves the server load to decide.
         */
        private void notifyLocalLifeFinished(List<LifeListLocalHelper.LifeListLocalItem> localItems) {
            dataAdapter.setGroupItems(DataAdapter.GROUP_LOCAL_LIFE, localItems);
            dataAdapter.notifyDataSetChanged();
            if (!Objects.isEmpty(localItems)) {
                finishRefresh(1);
            }
        }

        /**
         * finished is false for early results from onShowStart and true from onShowEnd. Only a
         * finished call updates the refresh state and frees dataLoader for the next page.
         */
        private void notifyLoadFinished(Page<LifeProfileListItemHelper.LifeListItem> lifeListItemPage, boolean finished, Exception e) {
            if (finished) {
                int state = Ui2ContentViewHandlerUtil.from(lifeListItemPage, e);

                Ui2ContentViewHandlerUtil.SimpleInflateBuilder simpleInflateBuilder = new Ui2ContentViewHandlerUtil.SimpleInflateBuilder() {
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData(true);
                    }
                };

                // The state derived from the page and exception, with its retry action
                // reloadData(true), is applied only when there are no draft rows. Otherwise the
                // call used when drafts arrive is repeated.
                if (dataAdapter.getGroupItemCount(DataAdapter.GROUP_LOCAL_LIFE) <= 0) {
                    finishRefresh(state, simpleInflateBuilder);
                } else {
                    finishRefresh(1);
                }
            }
            if (finished) {
                dataLoader = null;
            }

            if (lifeListItemPage != null) {
                // Every page must use the adapter's fixed size of 20, and any page after the first
                // must follow on directly. For example, adapter pageNo 2 accepts only pageNo 3,
                // which is appended.
                Objects.requireTrue(dataAdapter.getPageSize() == lifeListItemPage.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + lifeListItemPage.pageSize + "]");
                dataAdapter.setTotalPage(lifeListItemPage.totalPages);

                // Page 1 always replaces the server group, so a refresh result overwrites stale
                // rows instead of duplicating them.
                if (lifeListItemPage.pageNo == 1) {
                    dataAdapter.setPageNo(lifeListItemPage.pageNo);
                    dataAdapter.setData(lifeListItemPage.info);
                } else {
                    Objects.requireTrue(dataAdapter.getPageNo() + 1 == lifeListItemPage.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + lifeListItemPage.pageNo + "]");
                    dataAdapter.setPageNo(lifeListItemPage.pageNo);
                    dataAdapter.appendData(lifeListItemPage.info);
                }
            } else {
                // A missing page turns off auto loading, so the footer shows a tap-to-load prompt
                // instead of retrying on every bind.
                dataAdapter.setAutoLoading(false);
            }
            dataAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean isAvailable() {
            return LifeProfileListHandler.this.isAvailable();
        }

        /**
         * The footer row. Binding it while auto loading is on is what requests the next page, so
         * scrolling to the end of the list loads more.
         */
        private class MoreDataHolder extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

            private TextView mItemTip;

            public MoreDataHolder(RecyclerViewGroupAdapter groupAdapter, LayoutInflater layoutInflater, ViewGroup viewGroup) {
                super(groupAdapter, layoutInflater, viewGroup, R.layout.feed_item_more);
                mItemTip = (TextView) findViewByID(R.id.item_tip);
            }

            private TextView getItemTip() {
                return mItemTip;
            }

            @Override
            protected void update(@NonNull Object itemObj, final int position) {
                update();
            }

            /**
             * The view is enabled again on each bind because a previous bind may have disabled it
             * at the end of the list.
             */
            private void update() {
                itemView.setEnabled(true);
                if (dataAdapter.isAutoLoading()) {
                    itemView.setOnClickListener(null);
                    tryLoadMore();
                } else {
                    getItemTip().setText("点击加载更多");
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping turns auto loading back on and rebinds at once, which goes
                            // straight to tryLoadMore.
                            dataAdapter.setAutoLoading(true);
                            update();
                        }
                    });
                }
            }

            /**
             * Three outcomes: a new request was started, a request is already running, or no pages
             * remain. In the last case the row is disabled and shows an end-of-list message.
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
         * Reads the publish manager's draft items on a pool thread and hands the rendered rows
         * back on the UI thread. Each instance may load only once.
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
                // The result is used only if Data still holds this loader, so a newer reload or a
                // switch to another user's list makes it drop its result.
                return data.mLocalLifeDataLoader == this && data.isAvailable();
            }

            public void load() {
                Objects.requireTrue(!execute, "already execute");
                execute = true;
                ThreadPool.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // The one-element array carries the cloned list out of the anonymous
                        // editor, since the callback cannot assign a local variable. The clone is
                        // then rendered outside the sync call.
                        final Object[] clonedItems = new Object[1];
                        LifePublishManager.sync(new LifePublishManager.SyncEditor() {
                            @Override
                            public void onEdit(LifePublishManager manager) {
                                clonedItems[0] = manager.cloneDataItems();
                            }
                        });
                        ArrayList<LifePublishManager.DataItem> dataItems = (ArrayList<LifePublishManager.DataItem>) clonedItems[0];
                        final List<LifeListLocalHelper.LifeListLocalItem> localItems = LifeListLocalHelper.render(dataItems);
                        Threads.runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                onLocalLifeFetch(localItems);
                            }
                        });
                    }
                });
            }

            private void onLocalLifeFetch(List<LifeListLocalHelper.LifeListLocalItem> localItems) {
                AxxLog.d(TAG + " onLocalLifeFetch");
                if (!isAvailable()) {
                    return;
                }
                data.notifyLocalLifeFinished(localItems);
            }
        }

        /**
         * One request for one page. Data creates a fresh instance for each page or reload.
         */
        private class DataLoader extends SimpleResponseListener<Page<LifeProfileListItemHelper.LifeListItem>> implements Available {

            private final Data data;
            private boolean execute;

            public DataLoader(Data data) {
                super(true, true, true);
                this.data = data;
            }

            @Override
            public boolean isAvailable() {
                // Passed to execute as the availability check, it turns false as soon as Data
                // starts a newer loader.
                return data.dataLoader == this && data.isAvailable();
            }

            /**
             * Calling load twice on the same instance fails the requireTrue check.
             */
            public void load(int pageSize, int pageNo) {
                Objects.requireTrue(!execute, "already execute");
                execute = true;

                LifeProfileListApi api = new LifeProfileListApi();
                api.setPageInfo(pageSize, pageNo);
                api.setUserId(data.mTargetUid);
                api.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<LifeProfileListItemHelper.LifeListItem>> simpleResponse) {
                AxxLog.d(TAG + " onShowStart");
                // An early OK response is shown at once with finished=false, so dataLoader stays
                // set and no further page can start until onShowEnd.
                if (simpleResponse != null && simpleResponse.isOk()) {
                    data.notifyLoadFinished(simpleResponse.getData(), false, null);
                }
                finishRefresh(0);
            }

            @Override
            public void onShowProgress(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<LifeProfileListItemHelper.LifeListItem>> simpleResponse, HttpApiResponse.ApiProgress apiProgress) {
                AxxLog.d(TAG + " onShowProgress");

            }

            @Override
            public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpApiResponse, SimpleResponse<Page<LifeProfileListItemHelper.LifeListItem>> simpleResponse, Exception e) {
                AxxLog.d(TAG + " onShowEnd");
                Page<LifeProfileListItemHelper.LifeListItem> listItemPage = null;
                if (simpleResponse != null) {
                    listItemPage = simpleResponse.getData();
                }
                data.notifyLoadFinished(listItemPage, true, e);
            }
        }

        /**
         * Groups are indexed local drafts 0, server items 1 and footer 2. Each group maps to its
         * own view type, and an unknown group throws.
         */
        private class DataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> implements OpenLifeProfileDetailActivity {

            private static final int GROUP_LOCAL_LIFE = 0;
            private static final int GROUP_LIFE = 1;
            private static final int GROUP_MORE = 2;
            private static final int TYPE_LOCAL = 99;
            private static final int TYPE_ITEM = 1;
            private static final int TYPE_MORE = 100;
            /**
             * Paging state starts at page 1 of 1. hasNextPage stays false until a response sets
             * totalPage.
             */
            private boolean autoLoading = true;
            private int totalPage = 1;
            private int pageSize = 20;
            private int pageNo = 1;

            public DataAdapter(RecyclerView recyclerView) {
                super(recyclerView);
            }

            public void setTotalPage(int totalPages) {
                this.totalPage = totalPages;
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

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater layoutInflater = LifeProfileListHandler.this.getActivity().getLayoutInflater();
                RecyclerViewGroupAdapter.RecyclerViewGroupHolder holder;
                // Any view type other than the draft and footer types gets a list item holder,
                // which covers TYPE_ITEM.
                switch (viewType) {
                case TYPE_LOCAL:
                    holder = new LifeListLocalHelper.LocalDataHolder(this, layoutInflater, parent);
                    break;
                case TYPE_MORE:
                    holder = new MoreDataHolder(this, layoutInflater, parent);
                    break;
                default:
                    holder = new LifeProfileListItemHelper.DataHolder(this, layoutInflater, parent);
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

            public void setData(List<LifeProfileListItemHelper.LifeListItem> lifeListItems) {
                setGroupItems(GROUP_LIFE, lifeListItems);
                ensureMore();
            }

            public void appendData(List<LifeProfileListItemHelper.LifeListItem> lifeListItems) {
                appendGroupItems(GROUP_LIFE, lifeListItems);
                ensureMore();
            }

            public void setPageNo(int pageNo) {
                this.pageNo = pageNo;
            }

            @Override
            public int getGroupItemViewType(int position, int group, int positionInGroup) {
                int type;
                switch (group) {
                case GROUP_LOCAL_LIFE:
                    type = TYPE_LOCAL;
                    break;
                case GROUP_LIFE:
                    type = TYPE_ITEM;
                    break;
                case GROUP_MORE:
                    type = TYPE_MORE;
                    break;
                default:
                    throw new IllegalArgumentException("unknown group item view type group:" + group + ", positionInGroup:" + positionInGroup);
                }
                return type;
            }

            /**
             * The single "more" footer is added only once, and only after at least one server item
             * exists, so an empty list has no footer and so never requests further pages.
             */
            private void ensureMore() {
                if (getGroupItemCount(GROUP_LIFE) > 0 && getGroupItemCount(GROUP_MORE) <= 0) {
                    List<String> items = new ArrayList<>();
                    items.add("more");
                    setGroupItems(GROUP_MORE, items);
                }
            }

            @Override
            public boolean openLifeProfileDetailActivity(int position, LifeProfileListItemHelper.LifeListItem lifeListItem) {
                // The position is saved before the detail screen opens, so onActivityResult knows
                // where to start looking when that screen reports a deletion.
                mLastPositionOpenDetail = position;
                LifeProfileDetailActivity.start(getUi2ContentView(), lifeListItem.lifeItem.momentId, lifeListItem.lifeItem.creator, REQUEST_CODE_OPEN_LIFE_DETAIL);
                return true;
            }
        }
    }

}
