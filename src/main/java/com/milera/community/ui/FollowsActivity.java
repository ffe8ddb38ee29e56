/*
 * Lists the users a given user follows, fetched page by page through FollowsApi. onCreate resolves
 * the target id, builds the bar and recycler, and calls reloadData to request page 1 through a
 * fresh single-use DataLoader. When the request ends, the loader calls notifyLoadFinished, which
 * validates the page, replaces or appends adapter data, and shows the total in the title. The
 * footer row's binding calls loadNextPage for later pages. The dataLoader field marks a request in
 * flight and is shared by the loader, the paging check and the footer.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.MajorRecyclerView;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.FollowsApi;
import com.milera.community.api.entity.User;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.UserBaseViewHolder;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.v2.data.SessionManager;

import java.util.List;

public class FollowsActivity extends SwipeBackLoginSessionActivity implements Extras {
    private static final String TAG = "FollowsActivity";

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private DataLoader dataLoader;
    private DataAdapter dataAdapter;
    /**
     * Target user whose follow list is shown, and the value sent as the target in every request.
     */
    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follows_activity);
        // A saved bundle is read first so the id survives recreation; the intent is used on first
        // launch, and a missing key yields 0.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt(EXTRA_USER_ID, 0);
        } else {
            specifyUserId = getIntent().getIntExtra(EXTRA_USER_ID, 0);
        }
        AxxLog.d("FollowsActivity specifyUserId:" + specifyUserId);
        // Checked with Utils.requireValidUser before the UI and the first request are created.
        Utils.requireValidUser(specifyUserId);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("关注");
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
        // Stored under the key onCreate reads from the saved bundle.
        outState.putInt(EXTRA_USER_ID, specifyUserId);
    }

    private void reloadData() {
        // Assigning a new loader makes any older loader's isAvailable return false.
        dataAdapter.setAutoLoading(true);
        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    private boolean loadNextPage() {
        // Refuses while a loader is held or when pageNo has reached totalPage, e.g. page 3 of 3.
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called only from onShowEnd, so dataLoader is cleared on every completed request, whether it
     * succeeded or failed.
     */
    private void notifyLoadFinished(final Page<User> page, Exception e) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                View v = super.buildInflateEmpty(parent, tipPanel);
                // Picks between the message for the signed-in user's own list and the message for
                // someone else's.
                boolean self = specifyUserId == SessionManager.getInstance().getUserId();
                String tip = "TA还没有关注过酷友";
                if (self) {
                    tip = "你还没有关注酷友\n能在第一时间欣赏到他们的最新原创哦";
                }
                TextView titleTV = (TextView) ViewUtil.findViewByID(v, R.id.empty_title);
                titleTV.setText(tip);
                return v;
            }

            @Override
            protected void onReloadData() {
                super.onReloadData();
                FollowsActivity.this.reloadData();
            }
        });
        dataLoader = null;
        if (page != null) {
            // The adapter always requests 20 per page, and the page returned must report the same
            // size.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize, "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
            // e.g. a totalCount of 15 puts (15) after the label.
            String allFans = "关注" + "(" + page.totalCount + ")";
            zcoolBar.getTitle().setText(allFans);
            dataAdapter.setTotalPage(page.totalPages);
            // Page 1 replaces the data, which covers the first load and a refresh. Any other page
            // must be exactly one past the current pageNo before it is appended.
            if (page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo, "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            // A null page turns off automatic paging, and the footer then waits for a tap.
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the user list with one trailing footer row, and tracks pageNo and totalPage for
     * paging.
     */
    private class DataAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<User> items;
        private boolean autoLoading = true;

        /**
         * Stays 1 until a page arrives, so no next page is possible before the first response.
         */
        private int totalPage = 1;
        private int pageSize = 20;
        private int pageNo = 1;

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

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            ViewHolderWrapper viewHolder;
            switch (viewType) {
                case TYPE_ITEM: {
                    viewHolder = new UserBaseViewHolder(viewGroup);
                    break;
                }
                case TYPE_MORE: {
                    viewHolder = new MoreDataHolder(viewGroup);
                    break;
                }
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Updatable updatable = (Updatable) viewHolder;
            // The footer position yields a null item, which MoreDataHolder ignores.
            updatable.update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<User> list) {
            this.items = list;
        }

        /**
         * Adds into the list kept from setData, changing it in place.
         */
        public void appendData(List<User> more) {
            if (items == null) {
                items = more;
            } else {
                if (more != null) {
                    items.addAll(more);
                }
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        @Override
        public int getItemCount() {
            // No footer appears for an empty list; otherwise, for example, 7 users give 8 rows.
            return Objects.isEmpty(items) ? 0 : items.size() + 1;
        }

        private User getItem(int position) {
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The footer is the final position, matching the extra row in getItemCount.
            if (position == getItemCount() - 1) {
                return TYPE_MORE;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    private class MoreDataHolder extends FeedMoreViewHolder {
        public MoreDataHolder(ViewGroup viewGroup) {
            super(viewGroup);
        }

        @Override
        public void update(final Object object) {
            // Re-enables the recycled holder, which a previous bind may have disabled.
            itemView.setEnabled(true);
            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap restores auto loading and binds again, and that rebind starts
                        // the load.
                        dataAdapter.setAutoLoading(true);
                        update(object);
                    }
                });
            }
        }

        /**
         * Distinguishes three cases: a load just started, a load already pending, or no more pages
         * to fetch.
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

    private class DataLoader extends SimpleResponseListener<Page<User>> implements Available {
        private final FollowsActivity activity;
        private boolean execute;

        public DataLoader(FollowsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // False once a refresh has replaced this loader or the activity is no longer
            // available.
            return activity.dataLoader == this && FollowsActivity.this.isAvailable();
        }

        public void load(int pageSize, int pageNo) {
            // Each instance may issue only one request.
            Objects.requireTrue(!execute, "already execute");
            execute = true;
            FollowsApi feedsApi = new FollowsApi();
            feedsApi.setPageInfo(pageSize, pageNo);
            feedsApi.setTargetUserId(specifyUserId);
            feedsApi.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<User>> pageSimpleResponse) {
            AxxLog.d("FollowsActivity onShowStart");
            // Unlike the followers screen, nothing is shown from the start callback here; only the
            // loading state is set.
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<User>> pageSimpleResponse, HttpApiResponse.ApiProgress apiProgress) {
            AxxLog.d("FollowsActivity onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<User>> pageSimpleResponse, Exception e) {
            AxxLog.d("FollowsActivity onShowEnd");
            Page<User> page = null;
            if (pageSimpleResponse != null) {
                page = pageSimpleResponse.getData();
            }
            // A failed response passes a null page together with the exception, which turns off
            // auto loading.
            activity.notifyLoadFinished(page, e);
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(Activity activity) {
            super(activity);
        }
    }

}
