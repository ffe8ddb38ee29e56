/*
 * Lists the users who liked one feed. The feed is identified by a feed id and feed type passed in
 * the start Intent and kept across recreation through the saved state. Data comes in pages:
 * reloadData fetches page 1, and a footer row at the end of the list asks loadNextPage for the
 * following page when it is bound. DataLoader sends each request and passes the resulting page or
 * error to notifyLoadFinished, which updates the loading panel, the title count and the adapter's
 * paging fields. The dataLoader field doubles as a busy flag: it is non-null while a request is
 * pending and cleared when one finishes.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.milera.community.api.UserLikesApi;
import com.milera.community.api.entity.UserLike;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.UserLikeViewHolder;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;

import java.util.List;

public class UserLikesActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "UserLikesActivity";

    /**
     * Puts feed_id and feed_type into the Intent; onCreate reads them back and defaults to 0 when
     * they are absent.
     */
    public static void start(Context context, int feedId, int feedType) {
        Intent starter = new Intent(context, UserLikesActivity.class);
        starter.putExtra("feed_id", feedId);
        starter.putExtra("feed_type", feedType);
        context.startActivity(starter);
    }

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;
    private DataAdapter dataAdapter;

    private int feedId;
    private int feedType;

    private DataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_likes_activity);
        // After recreation, the values saved in onSaveInstanceState take precedence over the
        // launching Intent.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getInt("feed_id", 0);
            feedType = savedInstanceState.getInt("feed_type", 0);
        } else {
            feedId = getIntent().getIntExtra("feed_id", 0);
            feedType = getIntent().getIntExtra("feed_type", 0);
        }
        AxxLog.d(TAG + " feedId:" + feedId + ", feedType:" + feedType);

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
        outState.putInt("feed_id", feedId);
        outState.putInt("feed_type", feedType);
    }

    /**
     * Turns auto-loading back on and requests page 1, replacing any pending loader. Because
     * isAvailable compares the field with the loader, a request still in flight from before stops
     * counting as available.
     */
    private void reloadData() {
        dataAdapter.setAutoLoading(true);
        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Returns true only when it started a request. It refuses while dataLoader is non-null,
     * meaning a request is pending, or when the adapter reports no further page. For example, with
     * pageSize 20, pageNo 2 and totalPage 3 it requests page 3 of size 20; at pageNo 3 it returns
     * false.
     */
    private boolean loadNextPage() {
        if (dataLoader != null || !dataAdapter.hasNextPage()) {
            return false;
        }

        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
        return true;
    }

    /**
     * Handles the end of every request. It sets the panel state from the page and error, then
     * clears dataLoader so later page requests are allowed. It then either replaces the list (page
     * 1) or appends the next page. A null page turns auto-loading off, so the footer offers a tap
     * to retry instead of requesting again as soon as it is bound.
     */
    private void notifyLoadFinished(Page<UserLike> page, Exception error) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(page, error), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {

            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }

            @Override
            public View buildInflateEmpty(ViewGroup parent, MajorRecyclerView.TipPanel tipPanel) {
                View rootView = super.buildInflateEmpty(parent, tipPanel);
                String text = "快来为TA点赞吧";
                TextView tipView = ViewUtil.findViewByID(rootView, R.id.empty_title);
                tipView.setText(text);
                return rootView;
            }

        });
        dataLoader = null;

        if (page != null) {
            // The server's page size must equal the adapter's, because later page numbers are
            // requested with that size.
            Objects.requireTrue(dataAdapter.getPageSize() == page.pageSize,
                    "page size不相等 [" + dataAdapter.getPageSize() + "," + page.pageSize + "]");
            zcoolBar.getTitle().setText("赞(" + page.totalCount + ")");
            dataAdapter.setTotalPage(page.totalPages);
            if (page.pageNo == 1) {
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.setData(page.info);
            } else {
                // Appended pages must be consecutive: after page 2, only page 3 may be appended.
                Objects.requireTrue(dataAdapter.getPageNo() + 1 == page.pageNo,
                        "page no不连续 [" + dataAdapter.getPageNo() + "," + page.pageNo + "]");
                dataAdapter.setPageNo(page.pageNo);
                dataAdapter.appendData(page.info);
            }
        } else {
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(Activity activity) {
            super(activity);
        }

    }

    /**
     * Sends one feed-likes request. The execute flag lets each instance be loaded only once, so
     * every request needs a new DataLoader.
     */
    private class DataLoader extends SimpleResponseListener<Page<UserLike>> implements Available {
        private final UserLikesActivity activity;
        private boolean execute;

        public DataLoader(UserLikesActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        /**
         * A loader replaced by reloadData, or cleared to null in notifyLoadFinished, no longer
         * matches the field and reports false.
         */
        @Override
        public boolean isAvailable() {
            if (activity.dataLoader == this &&
                    UserLikesActivity.this.isAvailable()) {
                return true;
            }
            return false;
        }

        public void load(int pageSize, int pageNo) {
            Objects.requireTrue(!execute, "already execute");
            execute = true;
            UserLikesApi api = new UserLikesApi();
            api.setPageInfo(pageSize, pageNo);
            api.setFeedInfo(feedId, feedType);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserLike>> entity) {
            AxxLog.d(TAG + " onShowStart");
            // loading state
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserLike>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d(TAG + " onShowProgress");
        }

        /**
         * A missing entity yields a null page, which notifyLoadFinished handles like a failed load
         * and which also turns auto-loading off.
         */
        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<UserLike>> entity, Exception error) {
            AxxLog.d(TAG + " onShowEnd");
            Page<UserLike> page = null;
            if (entity != null) {
                page = entity.getData();
            }
            activity.notifyLoadFinished(page, error);
        }
    }

    /**
     * Adapter for the liked users plus one trailing footer row. It also keeps the paging position
     * (pageNo, totalPage and a fixed pageSize of 20) that the activity reads when requesting
     * pages.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_MORE = 2;

        private List<UserLike> items;
        private boolean autoLoading = true;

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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderWrapper holder;
            switch (viewType) {
                case TYPE_ITEM:
                    holder = new UserLikeViewHolder(parent);
                    break;
                case TYPE_MORE:
                    holder = new MoreDataHolder(parent);
                    break;
                default:
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Updatable vh = (Updatable) holder;
            vh.update(getItem(position));
        }

        public void setAutoLoading(boolean autoLoading) {
            this.autoLoading = autoLoading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<UserLike> data) {
            items = data;
        }

        /**
         * Appending to a null list adopts the given list object itself, so later pages are added
         * into that same list.
         */
        public void appendData(List<UserLike> data) {
            if (items == null) {
                items = data;
            } else if (data != null) {
                items.addAll(data);
            }
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        /**
         * A null or empty list shows nothing, not even the footer. Otherwise one extra row is
         * added: for example, 20 items give 21 rows, with the footer at position 20.
         */
        @Override
        public int getItemCount() {
            return Objects.isEmpty(items) ? 0 : (items.size() + 1);
        }

        /**
         * The footer position maps to null; other positions index the list directly.
         */
        private UserLike getItem(int position) {
            return position == items.size() ? null : items.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM;
        }

    }

    /**
     * Footer row. Binding it either starts the next page automatically or, when auto-loading is
     * off, waits for a tap.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup container) {
            super(container);
        }

        @Override
        public void update(Object lastData) {
            itemView.setEnabled(true);
            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                tryLoadMore();
            } else {
                getItemTip().setText("点击加载更多");
                // A tap turns auto-loading back on and runs update again, which then reaches
                // tryLoadMore.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataAdapter.setAutoLoading(true);
                        update(lastData);
                    }
                });
            }
        }

        /**
         * Covers three outcomes: a new page request was started, a request is already pending, or
         * there are no more pages, in which case the footer is disabled.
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

}
