/*
 * Shows a paged list of LikeMe entries for a user id taken from saved state or the intent,
 * requesting pages of 20 through LikeMeListApi. The activity's dataLoader field refers to the one
 * request in flight; a DataLoader reports itself unavailable once it is no longer that field.
 * notifyLoadFinished clears the field, updates the adapter's page count, page number and items,
 * and refreshes the list. The adapter adds a trailing "more" row. Binding that row starts the next
 * page automatically, or, after a load that returned no page, waits for a click.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.api.LikeMeListApi;
import com.milera.community.api.entity.LikeMe;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.LikeMeViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class LikeMeListActivity extends SwipeBackLoginSessionActivity implements Extras {

    /**
     * Read from "user_id", checked by Utils.requireValidUser, saved on state save, and sent with
     * every request.
     */
    private int specifyUserId;
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    /**
     * Non-null while a request is in flight. loadNextPage will not start another while it is set,
     * and reloadData replaces it.
     */
    private DataLoader dataLoader;
    private ZcoolBar zcoolBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.milera.community.R.layout.like_me_list_activity);

        if(savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
        }

        AxxLog.d(TAG + " specifyUserId:" + specifyUserId);
        Utils.requireValidUser(specifyUserId);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("赞");

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });
        dataAdapter = new DataAdapter();
        majorRecyclerView.getRecyclerView().setAdapter(dataAdapter);

        reloadData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

    /**
     * The initial load, pull-to-refresh and the error panel's reload all come here. A new loader
     * for page 1 replaces any running one, which makes the old one unavailable, and auto-loading
     * is switched back on.
     */
    private void reloadData() {
        dataAdapter.setAutoLoading(true);
        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Returns true only when no request is in flight and pages remain. For example, pageNo 2 of
     * totalPage 3 requests page 3.
     */
    private boolean loadNextPage() {
        boolean started = false;
        if(dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            started = true;
        }
        return started;
    }

    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;
        private List<LikeMe> items;

        /**
         * Turned off after a load that returned no page, so the more row asks for a click instead
         * of retrying on every bind.
         */
        private boolean autoLoading = true;

        /**
         * Until the first response sets totalPage, it stays 1, so hasNextPage is false.
         */
        private int totalPage = 1;
        private int pageSize = 20;
        private int pageNo = 1;

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public boolean hasNextPage() {
            return this.pageNo < this.totalPage;
        }

        public int getPageSize() {
            return this.pageSize;
        }

        public int getPageNo() {
            return this.pageNo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final ViewHolderWrapper holder;
            switch(viewType) {
                case TYPE_ITEM: {
                    holder = new LikeMeViewHolder(parent);
                }
                break;

                case TYPE_MORE: {
                    holder = new MoreDataHolder(parent);
                }
                break;

                default: {
                    throw new IllegalArgumentException("unknown view type " + viewType);
                }
            }
            //noinspection ConstantConditions
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder built here implements Updatable. The more row receives null.
            Updatable updatable = (Updatable)holder;
            updatable.update(getItem(position));
        }

        public void setAutoLoading(boolean flag) {
            this.autoLoading = flag;
        }

        public boolean isAutoLoading() {
            return this.autoLoading;
        }

        public void setData(List<LikeMe> items) {
            this.items = items;
        }

        /**
         * When there is no current list, the incoming list is taken as is. A null incoming list is
         * ignored when data already exists.
         */
        public void appendData(List<LikeMe> items) {
            if(this.items == null) {
                this.items = items;
            } else {
                if(items != null) {
                    this.items.addAll(items);
                }
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        private LikeMe getItem(int position) {
            LikeMe item;
            // A position equal to the item count is the trailing more row.
            if(position == this.items.size()){
                // 最后一项对应MoreDataHolder, 返回空数据
                item = null;
            } else {
                item = this.items.get(position);
            }
            return item;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = this.TYPE_ITEM;
            // The last row is always the more row, because getItemCount adds one to a non-empty
            // list.
            if(position == this.getItemCount() - 1) {
                viewType = this.TYPE_MORE;
            }
            return viewType;
        }

        @Override
        public int getItemCount() {
            // An empty or null list shows no rows at all, not even the more row. Twenty items give
            // 21 rows.
            return Objects.isEmpty(this.items) ? 0 : this.items.size() + 1;
        }

    }

    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(Object object) {
            // Re-enabled on every bind because tryLoadMore disables the row once no pages remain.
            this.itemView.setEnabled(true); // [tryLoadMore]需要setEnabled(false)，这里统一处理
            if(dataAdapter.isAutoLoading()) {
                this.itemView.setOnClickListener(null);
                this.tryLoadMore();
            } else {
                this.getItemTip().setText("点击加载更多");
                // A click switches auto-loading back on and rebinds this row, which then goes
                // through tryLoadMore.
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Objects.requireTrue(!dataAdapter.isAutoLoading(), "clicked in auto loading");
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a load was just started; one is already running (text with dots); or
         * nothing is left, and the row is disabled and shows the end text.
         */
        private void tryLoadMore(){
            if(loadNextPage()) {
                this.getItemTip().setText("正在加载更多数据");
            } else {
                if(dataLoader != null) {
                    this.getItemTip().setText("正在加载更多数据...");
                } else {
                    itemView.setEnabled(false); // 关闭点击
                    this.getItemTip().setText("暂时就这么多了");
                }
            }
        }

    }

    /**
     * A loader runs one request only. load requires that it has not executed before, so each page
     * needs a new DataLoader.
     */
    private class DataLoader extends SimpleResponseListener<Page<LikeMe>> implements Available {

        private final LikeMeListActivity activity;
        private boolean execute;

        public DataLoader(LikeMeListActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // False once the activity has replaced or cleared dataLoader, or when the activity
            // itself reports unavailable.
            return this.activity.dataLoader == this && LikeMeListActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            Objects.requireTrue(!this.execute, "already execute");
            this.execute = true;
            LikeMeListApi api = new LikeMeListApi();
            api.setPageInfo(pageSize, pageNo);
            api.setUserId(specifyUserId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LikeMe>> entity) {
            AxxLog.d(TAG + " onShowStart");
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LikeMe>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<LikeMe>> entity, Exception e) {
            AxxLog.d(TAG + " onShowEnd");
            // On failure the entity may be null. The page then stays null and the exception is
            // passed on.
            Page<LikeMe> page = null;
            if(entity != null) {
                page = entity.getData();
            }
            this.activity.notifyLoadFinished(page, e);
        }

    }

    private void notifyLoadFinished(Page<LikeMe> page, Exception e) {
        // The loading panel type is derived from the page and exception. Its reload action
        // restarts from page 1.
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }
        });
        // Cleared before handling the page so the next bind of the more row may start the
        // following page.
        this.dataLoader = null;
        if(page != null) {
            // Page size must equal the adapter's 20. Page 1 replaces the list, as after a refresh;
            // any later page must be exactly the next number, for example page 3 after 2, and is
            // appended.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize +"]");
            dataAdapter.setTotalPage(page.totalPages);
            if(page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // No page arrived, so auto-loading stops and the more row switches to click-to-load.
            dataAdapter.setAutoLoading(false);
        }
        // A full refresh, since both the row count and the more row's state may have changed.
        dataAdapter.notifyDataSetChanged();
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

    }

    private static final String TAG = "LikeMeListActivity";

}
