/*
 * Shows a paged list of notices for one user, with pull-to-refresh, a trailing "load more" row and
 * remote deletion of the chat session behind a notice. The user id comes from saved state, or else
 * from the launching intent. Each page request goes through a single-use DataLoader whose start
 * and end callbacks both feed notifyLoadFinished, which moves the adapter's page counters and
 * list. A loader reports itself available only while the activity's field still points at it, so
 * resetDataLoader turns the callbacks of any earlier loader stale. Starting a deletion clears the
 * page loader field and takes that slot.
 */
package com.milera.community.ui;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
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
import com.milera.community.api.ChatMessagesDeleteSessionApi;
import com.milera.community.api.NoticesApi;
import com.milera.community.api.entity.Notice;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.data.CountMessageManager;
import com.milera.community.ui.viewholder.FeedMoreViewHolder;
import com.milera.community.ui.viewholder.SwipeNoticeViewHolder;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.ui.viewholder.ViewHolderWrapper;
import com.milera.community.util.MajorLoadingTypeUtil;
import com.milera.community.widget.RecyclerViewDragHolder;

import java.util.List;

/**
 * 通知列表
 */
public class NoticesActivity extends SwipeBackLoginSessionActivity {
    private static final String TAG = "NoticesActivity";

    private ZcoolBar zcoolBar;
    private MajorRecyclerView majorRecyclerView;

    private DataLoader dataLoader;
    private DeleteAllRemoteChatMessageDataLoader deleteAllRemoteChatMessageDataLoader;
    private DataAdapter dataAdapter;

    /**
     * User whose notices are requested; kept under "user_id" across recreation and 0 when neither
     * the saved state nor the intent supplies it.
     */
    private int specifyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notices_activity);

        // Saved state is read before the intent, so a recreated activity keeps the id it was first
        // opened with.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            specifyUserId = getIntent().getIntExtra("user_id", 0);
        }
        AxxLog.d("NoticesActivity specifyUserId:" + specifyUserId);

        // The id must pass this check before any view is built or request sent.
        Utils.requireValidUser(specifyUserId);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("通知");

        majorRecyclerView = new MajorRecyclerView(this);
        majorRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadData();
            }
        });

        // The adapter is attached before the first reloadData because notifyLoadFinished writes
        // straight into it.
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
     * The pending requests are not cancelled here; each old loader's isAvailable compares the
     * activity field with itself and so turns false once the field is cleared.
     */
    private void resetDataLoader() {
        dataLoader = null;
        deleteAllRemoteChatMessageDataLoader = null;
    }

    /**
     * Resets the global notice count, turns auto loading back on and asks for page 1 with the
     * adapter's page size; because it is page 1, the result replaces the list.
     */
    private void reloadData() {
        CountMessageManager.getInstance().onGlobalNoticesReset();

        resetDataLoader();
        dataAdapter.setAutoLoading(true);

        dataLoader = new DataLoader(this);
        dataLoader.load(dataAdapter.getPageSize(), 1);
    }

    /**
     * Starts a request only when no page request is in flight and the adapter's page number is
     * below the total, e.g. holding page 2 of 3 asks for page 3. The return value tells the more
     * row which tip to show.
     */
    private boolean loadNextPage() {
        boolean loaded = false;
        if (dataLoader == null && dataAdapter.hasNextPage()) {
            dataLoader = new DataLoader(this);
            dataLoader.load(dataAdapter.getPageSize(), dataAdapter.getPageNo() + 1);
            loaded = true;
        }
        return loaded;
    }

    /**
     * Called up to twice per request: from the start callback with endEvent false, only when that
     * entity is ok, and from the end callback with endEvent true. The loading type comes from the
     * data and exception, and its reload panel runs reloadData.
     */
    private void notifyLoadFinished(Page<Notice> data, boolean endEvent, Exception e) {
        majorRecyclerView.setLoadingType(MajorLoadingTypeUtil.from(data, e), new MajorLoadingTypeUtil.SimpleReloadTipPanelInflateBuilder() {
            @Override
            protected void onReloadData() {
                super.onReloadData();
                reloadData();
            }
        });

        // Only the end event frees the slot, so loadNextPage cannot start a second page while one
        // is still running.
        if (endEvent) {
            dataLoader = null;
        }

        if (data != null) {
            // The server's page size must equal the adapter's fixed size; a mismatch fails the
            // check.
            Objects.requireTrue(dataAdapter.getPageSize() == data.pageSize, "page size不相等" + " [" + dataAdapter.getPageSize() + "," + data.pageSize + "]");
            dataAdapter.setTotalPage(data.totalPages);

            // Page 1 replaces the list. Any later page must follow the current one, e.g. holding 2
            // and receiving 3. The current page arriving again at the end event was already applied
            // at the start and is skipped; any other gap or repeat fails the check rather than
            // appending out of order.
            if (data.pageNo == 1) {
                dataAdapter.setPageNo(data.pageNo);
                dataAdapter.setData(data.info);

            } else if (!endEvent || dataAdapter.getPageNo() != data.pageNo) {
                boolean continuePageNo = (dataAdapter.getPageNo() + 1 == data.pageNo);
                Objects.requireTrue(continuePageNo, "page no不连续" + " [" + dataAdapter.getPageNo() + "," + data.pageNo + "]");

                dataAdapter.setPageNo(data.pageNo);
                dataAdapter.appendData(data.info);
            }

        } else {
            // No data after a request turns auto loading off, so the more row shows a tap prompt
            // instead of requesting again on every bind.
            dataAdapter.setAutoLoading(false);
        }
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Only starts the server request; the notice leaves the list after the server reports success.
     */
    public void postToDeleteChatSessionRemoteAndLocalAll(Notice item) {
        deleteRemoteChatSession(item);
    }

    private void deleteRemoteChatSession(Notice item) {
        // Clears the page loader too, so callbacks from a running page request become stale while
        // the delete runs.
        resetDataLoader();

        deleteAllRemoteChatMessageDataLoader = new DeleteAllRemoteChatMessageDataLoader(this);
        deleteAllRemoteChatMessageDataLoader.load(item);
    }

    private void onRemoteChatSessionDelete(Notice item) {
        // List.remove matches by equals and removes only the first equal notice; nothing is
        // removed when the list is still null.
        dataAdapter.removeData(item);
        dataAdapter.notifyDataSetChanged();
    }

    /**
     * Trailing row of the list; binding it is what drives paging.
     */
    private class MoreDataHolder extends FeedMoreViewHolder {

        public MoreDataHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public void update(final Object object) {
            itemView.setEnabled(true);
            // With auto loading on, binding the row itself triggers the next page. With it off, a
            // click turns it back on and rebinds, which then takes this branch.
            if (dataAdapter.isAutoLoading()) {
                itemView.setOnClickListener(null);
                tryLoadMore();

            } else {
                getItemTip().setText("点击加载更多");

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataAdapter.setAutoLoading(true);

                        MoreDataHolder.this.update(object);
                    }
                });
            }
        }

        /**
         * Three outcomes: a new request started, one already in flight (dataLoader set), or no
         * further page, which disables the row.
         */
        private void tryLoadMore() {
            boolean loaded = loadNextPage();
            if (loaded) {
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
     * Single-use listener for one session deletion; it is available only while the activity holds
     * it in its field and the activity itself is available.
     */
    private class DeleteAllRemoteChatMessageDataLoader extends SimpleResponseListener<String> implements Available {
        private final NoticesActivity activity;

        private boolean execute;
        private Notice item;

        public DeleteAllRemoteChatMessageDataLoader(NoticesActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            return (activity.deleteAllRemoteChatMessageDataLoader == this && activity.isAvailable());
        }

        public void load(Notice item) {
            // A second load on the same instance fails this check.
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            // Kept so the end callback can remove the same notice from the list.
            this.item = item;

            ChatMessagesDeleteSessionApi api = new ChatMessagesDeleteSessionApi();
            api.setTargetUserId(item.mid);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            ToastUtil.show("正在删除所有私信");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
            // Success shows a toast and removes the item. A failure without an exception shows the
            // server's status text, or the default text when there is no entity. When an exception
            // is present, this method shows no toast.
            if (entity != null && entity.isOk()) {
                ToastUtil.show("所有私信已删除");
                onRemoteChatSessionDelete(item);

            } else if (e == null) {
                String tip = "删除所有私信失败";
                if (entity != null) {
                    tip = entity.getStatusDesc();
                }
                ToastUtil.show(tip);
            }
        }
    }

    /**
     * Single-use listener for one page request; its availability follows the activity's dataLoader
     * field.
     */
    private class DataLoader extends SimpleResponseListener<Page<Notice>> implements Available {
        private final NoticesActivity activity;

        private boolean execute;

        public DataLoader(NoticesActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            return (activity.dataLoader == this && NoticesActivity.this.isAvailable());
        }

        public void load(int pageSize, int pageNo) {
            Objects.requireTrue(!execute, "already execute");
            execute = true;

            NoticesApi api = new NoticesApi();
            api.setPageInfo(pageSize, pageNo);
            api.setUserId(specifyUserId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Notice>> entity) {
            AxxLog.d("NoticesActivity onShowStart");

            // An ok entity at start is applied at once with endEvent false. The end event then
            // skips that same page unless it is page 1, which is set again.
            if (entity != null && entity.isOk()) {
                activity.notifyLoadFinished(entity.getData(), false, null);
            }

            // Set after any early data, whether or not the start entity was ok.
            majorRecyclerView.setLoadingType(1);
        }

        @Override
        public void onShowProgress(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Notice>> entity, HttpApiResponse.ApiProgress progress) {
            AxxLog.d("NoticesActivity onShowProgress");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Page<Notice>> entity, Exception e) {
            AxxLog.d("NoticesActivity onShowEnd");

            // A missing entity passes null data, which turns auto loading off in
            // notifyLoadFinished.
            Page<Notice> data = null;
            if (entity != null) {
                data = entity.getData();
            }

            activity.notifyLoadFinished(data, true, e);
        }
    }

    /**
     * Holds the notices plus one trailing more row, together with the paging counters used by the
     * activity.
     */
    private class DataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_ITEM = 1;
        /**
         * Evaluates to 2, so the two view types stay distinct.
         */
        private static final int TYPE_MORE = TYPE_ITEM << 1;

        /**
         * Null until the first page; setData keeps the given list reference and appendData adds
         * later pages into it.
         */
        private List<Notice> items;

        private boolean autoLoading = true;
        /**
         * Starts at 1 so hasNextPage is false until a response sets the real total.
         */
        private int totalPage = 1;
        /**
         * Every request uses this size, and notifyLoadFinished requires the server to answer with
         * the same value.
         */
        private int pageSize = 20;
        private int pageNo = 1;

        public void setTotalPage(int newTotalPage) {
            totalPage = newTotalPage;
        }

        public boolean hasNextPage() {
            return (pageNo < totalPage);
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getPageNo() {
            return pageNo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderWrapper holderWrapper;

            switch (viewType) {
                case TYPE_ITEM:
                    holderWrapper = new SwipeNoticeViewHolder(parent);
                    break;

                case TYPE_MORE:
                    holderWrapper = new MoreDataHolder(parent);
                    break;

                default:
                    // getItemViewType yields only the two known types, so this branch is never
                    // taken from it.
                    throw new IllegalArgumentException("unknown view type " + viewType);
            }

            return holderWrapper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Notice item = getItem(position);

            // Holders are either Updatable themselves or wrapped by the drag helper, which
            // getHolder unwraps; the more row receives null as its item.
            if (holder instanceof Updatable) {
                Updatable updatable = (Updatable) holder;
                updatable.update(item);

            } else {
                Updatable updatable = (Updatable) RecyclerViewDragHolder.getHolder(holder);
                updatable.update(item);
            }
        }

        public void setAutoLoading(boolean loading) {
            autoLoading = loading;
        }

        public boolean isAutoLoading() {
            return autoLoading;
        }

        public void setData(List<Notice> data) {
            items = data;
        }

        public void appendData(List<Notice> data) {
            if (items == null) {
                // With no list yet, the incoming list becomes the list itself rather than a copy.
                items = data;
            } else {
                if (data != null) {
                    items.addAll(data);
                }
            }
        }

        public void removeData(Notice item) {
            if (items != null) {
                items.remove(item);
            }
        }

        public void setPageNo(int newPageNo) {
            pageNo = newPageNo;
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives no rows at all, not even the more row; otherwise one
            // extra row follows, e.g. 20 notices give 21 rows with the more row at position 20.
            return (Objects.isEmpty(items) ? 0 : items.size() + 1);
        }

        private Notice getItem(int position) {
            // The position just past the last notice is the more row and maps to null.
            return (position == items.size() ? null : items.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position uses the more row type.
            return (position == getItemCount() - 1 ? TYPE_MORE : TYPE_ITEM);
        }
    }

    /**
     * Title bar whose back button shows the close drawable.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
            getBack().setImageResource(R.drawable.zcool_bar_close_selector);
        }
    }
}
