/*
 * Screen that lists notices for one user in pages, with pull-to-refresh and a footer row that
 * loads further pages. onCreate reads the user id and calls reloadData, which creates a DataLoader
 * for page 1; the loader's onShowEnd passes the page or error to notifyLoadFinished, which updates
 * the adapter's paging state and items and clears the dataLoader field. Binding the footer row
 * then calls loadNextPage, which starts the next loader only when none is pending and pages
 * remain. The dataLoader field marks the one current request, and a loader that has been replaced
 * reports itself unavailable.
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
import com.milera.community.R;
import com.milera.community.api.ZcoolNoticesApi;
import com.milera.community.api.entity.ZcoolNotice;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.ui.viewholder.ZcoolNoticeSystemAdminViewHolder;
import com.milera.community.ui.viewholder.ZcoolNoticeSystemViewHolder;
import com.milera.community.ui.viewholder.ZcoolNoticeViewHolder;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class ZcoolNoticesActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "ZcoolNoticesActivity";

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;
    private DataLoader dataLoader;

    /**
     * User whose notices are requested; comes from the "user_id" extra or saved state and must be
     * positive per Utils.requireValidUser.
     */
    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zcool_notices_activity);

        // Saved state takes priority so a recreated activity keeps the id stored by
        // onSaveInstanceState even if the intent would differ.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
        }
        AxxLog.d(TAG + " specifyUserId:" + specifyUserId);
        Utils.requireValidUser(specifyUserId);

        {
            zcoolBar = new ZcoolBar(this);
            zcoolBar.getTitle().setText("站酷通知");
        }

        majorRecyclerView = new MajorRecyclerView(this);
        // Pull-to-refresh restarts from page 1 through the same path as first load.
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
     * Replaces dataLoader even when a request is still pending; the old loader's isAvailable then
     * returns false because it no longer matches the field. Auto loading is re-enabled so the
     * footer fetches pages again after a failure.
     */
    private void reloadData() {
        dataAdapter.setAutoLoading(true);

        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Starts a request only when none is pending and pageNo is below totalPage, and returns
     * whether it started one. For example with pageNo 2 and totalPage 3 it loads page 3; with
     * pageNo 3 it returns false.
     */
    private boolean loadNextPage() {
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.pageNo + 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Runs for success and failure alike: it sets the list's loading state (with a reload panel
     * that calls reloadData), frees the dataLoader slot, and then either stores the page or, when
     * info is null, turns auto loading off so the footer asks for a tap.
     */
    private void notifyLoadFinished(Page<ZcoolNotice> info, Exception error) {
        majorRecyclerView.setLoadingType(
                MajorLoadingTypeUtil.from(info, error),
                new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
                    @Override
                    protected void onReloadData() {
                        super.onReloadData();
                        reloadData();
                    }
                });

        // Must be cleared before notifyDataSetChanged below, because rebinding the footer calls
        // loadNextPage, which refuses to start while dataLoader is set.
        dataLoader = null;

        if (info != null) {
            // The server must echo the adapter's page size of 20, otherwise page numbering would
            // not line up with item counts.
            Objects.requireTrue(dataAdapter.getPageSize() == info.pageSize,"page size不相等"
                    + " [" + dataAdapter.getPageSize() + "," + info.pageSize + "]");
            dataAdapter.setTotalPage(info.totalPages);

            // Page 1 replaces the items, which is how refreshes discard older pages; any later
            // page must be exactly pageNo + 1 and is appended.
            if (info.pageNo == 1) {
                dataAdapter.setPageNo(info.pageNo);
                dataAdapter.setData(info.info);
            } else {
                Objects.requireTrue(dataAdapter.pageNo + 1 == info.pageNo, "page no不连续"
                        + " [" + dataAdapter.pageNo + "," + info.pageNo + "]");
                dataAdapter.setPageNo(info.pageNo);
                dataAdapter.appendData(info.info);
            }

        } else {
            dataAdapter.setAutoLoading(false);
        }

        // Rebinding can make the footer start the next page right away when auto loading is on.
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * One-shot listener for a single page request; a new instance is created for every page and
     * for every reload.
     */
    private class DataLoader extends SimpleResponseListener<Page<ZcoolNotice>> implements Available {

        private boolean execute;

        public DataLoader(ZcoolNoticesActivity activity) {
            super(true, false, true);
        }

        @Override
        public boolean isAvailable() {
            // Checking identity against the activity's dataLoader field means a loader stops being
            // available as soon as reloadData or notifyLoadFinished replaces or clears it.
            return dataLoader == this && ZcoolNoticesActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // A second load on the same loader fails this check, keeping each instance to one
            // request.
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            ZcoolNoticesApi api = new ZcoolNoticesApi();
            api.setPageInfo(pageSize, pageNo);
            api.setUserId(specifyUserId);
            // The loader is passed both as the response listener and as the Available that is
            // consulted for it.
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest httpApiRequest, HttpApiResponse httpResponse, SimpleResponse<Page<ZcoolNotice>> response) {
            AxxLog.d(TAG + " onShowStart");

            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest httpApiRequest, HttpApiResponse httpResponse, SimpleResponse<Page<ZcoolNotice>> response, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest httpApiRequest, HttpApiResponse httpResponse, SimpleResponse<Page<ZcoolNotice>> response, Exception error) {
            AxxLog.d(TAG + " onShowEnd");

            // A null response leaves info null, which notifyLoadFinished treats as a failed load.
            Page<ZcoolNotice> info = null;

            if (response != null) {
                info = response.getData();
            }

            notifyLoadFinished(info, error);
        }
    }

    /**
     * Footer row bound at the last adapter position; binding it is what drives paging.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(final Object object) {
            itemView.setEnabled(true);

            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);

                // With auto loading on, merely showing the footer tries the next page; the
                // listener is cleared so taps do nothing meanwhile.
                tryLoadMore();

            } else {
                getItemTip().setText("点击加载更多");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap re-enables auto loading and rebinds this same row, which then goes
                        // through tryLoadMore.
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a new page request started, a request already pending, or no pages left,
         * in which case the row is disabled.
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
     * Holds the notice list and the paging state (pageNo, totalPage, pageSize, autoLoading) that
     * the activity reads and updates.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_ITEM = 1;
        private static final int TYPE_ITEM_SYSTEM = 2;
        private static final int TYPE_ITEM_SYSTEM_ADMIN = 3;

        private static final int TYPE_MORE = 4;

        private List<ZcoolNotice> items;
        private boolean autoLoading;

        private int totalPage;
        private int pageSize;
        private int pageNo;

        public DataAdapter() {
            super();
            autoLoading = true;

            // totalPage starts at 1 so hasNextPage is false until the first response sets the real
            // count.
            totalPage = 1;
            pageSize = 20;
            pageNo = 1;
        }

        public void setTotalPage(int totalPage){
            this.totalPage = totalPage;
        }

        public boolean hasNextPage(){
            return pageNo < totalPage;
        }

        public int getPageSize(){
            return pageSize;
        }

        public int getPageNo(){
            return pageNo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderWrapper vh;

            switch (viewType) {
                case TYPE_ITEM:
                    vh = new ZcoolNoticeViewHolder(parent);
                    break;
                case TYPE_ITEM_SYSTEM:
                    vh = new ZcoolNoticeSystemViewHolder(parent);
                    break;
                case TYPE_ITEM_SYSTEM_ADMIN:
                    vh = new ZcoolNoticeSystemAdminViewHolder(parent);
                    break;
                case TYPE_MORE:
                    vh = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((Updatable) holder).update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<ZcoolNotice> items) {
            this.items = items;
        }

        /**
         * Appending adds to the list object stored by setData, so that list is modified in place;
         * a null first list is simply adopted.
         */
        public void appendData(List<ZcoolNotice> items) {
            if (this.items == null) {
                this.items = items;
            } else {
                if (items != null) {
                    this.items.addAll(items);
                }
            }
        }

        public void setPageNo(int pageNo){this.pageNo = pageNo;}

        @Override
        public int getItemCount() {
            // One extra row for the footer, and none at all when there are no items. For example
            // 20 items give 21 rows with the footer at position 20.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private ZcoolNotice getItem(int position) {
            // The footer position maps to null, which is what MoreDataHolder's update receives.
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            int itemType;

            // The last row is always the footer, so only earlier rows read a notice.
            if (position == getItemCount() - 1) {
                itemType = TYPE_MORE;
            } else {
                ZcoolNotice it = getItem(position);

                // A notice with type 9 uses the system layout, type 1 the system admin layout, and
                // every other type the plain notice layout.
                if(it.type == 9){
                    itemType = TYPE_ITEM_SYSTEM;
                }else if(it.type == 1){
                    itemType = TYPE_ITEM_SYSTEM_ADMIN;
                }else{
                    itemType = TYPE_ITEM;
                }
            }

            return itemType;
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }
}
