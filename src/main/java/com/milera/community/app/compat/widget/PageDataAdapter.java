package com.milera.community.app.compat.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.app.compat.page.PageViewProxy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Group adapter of a paged list: the page items sit in {@link #GROUP_DEFAULT_CONTENT}; the status
 * of the first load (loading, empty, error) in {@link #GROUP_DEFAULT_INIT_STATUS} above them, and
 * the status of later pages (loading more, no more, error) in {@link #GROUP_DEFAULT_MORE_STATUS}
 * below them. Binding the last row asks the {@link OnMoreLoadListener} for the next page.
 */
public class PageDataAdapter extends RecyclerViewGroupAdapter<RecyclerView.ViewHolder> {

    public static final int GROUP_DEFAULT_INIT_STATUS = 100;
    public static final int GROUP_DEFAULT_CONTENT = 1000;
    public static final int GROUP_DEFAULT_MORE_STATUS = 2000;

    private static final String SAVE_KEY_CONTENT = "PageDataAdapter.content";
    private static final String SAVE_KEY_INIT_STATUS = "PageDataAdapter.init_status";
    private static final String SAVE_KEY_MORE_STATUS = "PageDataAdapter.more_status";

    public interface OnMoreLoadListener {
        void onLoadMore();
    }

    /**
     * What the host does with its pull-to-refresh view while a status is shown.
     */
    public interface ExtraPageLoadingStatusCallback {
        void showSwipeRefreshing();

        void hideSwipeRefreshing();

        void enableSwipeRefreshing();

        void disableSwipeRefreshing();
    }

    /**
     * The loading status of one page, shown as a row.
     */
    public static class PageLoadingStatus {
        public final boolean firstPage;
        public final boolean lastPage;
        public final boolean loading;
        public final boolean loadSuccess;
        public final boolean loadFail;
        public final boolean smallStyle;
        @Nullable
        public final Object extraMessage;

        private PageLoadingStatus(Builder builder) {
            firstPage = builder.firstPage;
            lastPage = builder.lastPage;
            loading = builder.loading;
            loadSuccess = builder.loadSuccess;
            loadFail = builder.loadFail;
            smallStyle = builder.smallStyle;
            extraMessage = builder.extraMessage;
        }

        public boolean isPageLoadingContentEmpty() {
            if (extraMessage instanceof PageViewProxy.ExtraPageMessage) {
                return ((PageViewProxy.ExtraPageMessage) extraMessage).isPageLoadingContentEmpty();
            }
            return false;
        }

        public static class Builder {
            private boolean firstPage;
            private boolean lastPage;
            private boolean loading;
            private boolean loadSuccess;
            private boolean loadFail;
            private boolean smallStyle;
            private Object extraMessage;

            public Builder setFirstPage(boolean firstPage) {
                this.firstPage = firstPage;
                return this;
            }

            public Builder setLastPage(boolean lastPage) {
                this.lastPage = lastPage;
                return this;
            }

            public Builder setLoading(boolean loading) {
                this.loading = loading;
                return this;
            }

            public Builder setLoadSuccess(boolean loadSuccess) {
                this.loadSuccess = loadSuccess;
                return this;
            }

            public Builder setLoadFail(boolean loadFail) {
                this.loadFail = loadFail;
                return this;
            }

            public Builder setSmallStyle(boolean smallStyle) {
                this.smallStyle = smallStyle;
                return this;
            }

            public Builder setExtraMessage(Object extraMessage) {
                this.extraMessage = extraMessage;
                return this;
            }

            public PageLoadingStatus build() {
                return new PageLoadingStatus(this);
            }
        }
    }

    /**
     * Decides where a status row goes (first-load group or more group) and whether it is shown at
     * all.
     */
    public static class PageLoadingStatusHandler {

        /**
         * A first page that is loading, failed or came back empty, while nothing is shown yet,
         * uses the first-load group.
         */
        protected boolean useInitGroupForShowStatus(boolean initialStatus, @NonNull PageDataAdapter adapter, @NonNull PageLoadingStatus pageLoadingStatus,
                                                    @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            if (!initialStatus) {
                return false;
            }
            if (pageLoadingStatus.loadSuccess) {
                return pageLoadingStatus.isPageLoadingContentEmpty();
            }
            return !adapter.hasAnyPageContent();
        }

        /**
         * A successful page that is neither empty nor the last shows no status row; neither does a
         * refresh of a list that already shows content while it loads.
         */
        protected boolean needAutoDismissStatus(boolean initialStatus, boolean destroy, @NonNull PageDataAdapter adapter,
                                                @NonNull PageLoadingStatus pageLoadingStatus, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            if (destroy) {
                return true;
            }
            if (pageLoadingStatus.loading) {
                return initialStatus && adapter.hasAnyPageContent();
            }
            if (pageLoadingStatus.loadSuccess) {
                boolean empty = pageLoadingStatus.firstPage && pageLoadingStatus.isPageLoadingContentEmpty();
                return !empty && !pageLoadingStatus.lastPage;
            }
            return false;
        }

        /**
         * Rows in the more group use the small style, first-load rows the large one; a screen may
         * choose otherwise.
         */
        protected boolean useSmallStyleForShowStatus(boolean initialStatus, @NonNull PageDataAdapter adapter, @NonNull PageLoadingStatus pageLoadingStatus,
                                                     @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            return pageLoadingStatus.smallStyle || !useInitGroupForShowStatus(initialStatus, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);
        }

        public void showPageLoadingStatus(@NonNull PageDataAdapter adapter, @NonNull PageLoadingStatus pageLoadingStatus,
                                          @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
            final boolean initialStatus = pageLoadingStatus.firstPage;
            boolean smallStyle = useSmallStyleForShowStatus(initialStatus, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);
            if (smallStyle != pageLoadingStatus.smallStyle) {
                pageLoadingStatus = new PageLoadingStatus.Builder()
                        .setFirstPage(pageLoadingStatus.firstPage)
                        .setLastPage(pageLoadingStatus.lastPage)
                        .setLoading(pageLoadingStatus.loading)
                        .setLoadSuccess(pageLoadingStatus.loadSuccess)
                        .setLoadFail(pageLoadingStatus.loadFail)
                        .setSmallStyle(smallStyle)
                        .setExtraMessage(pageLoadingStatus.extraMessage)
                        .build();
            }
            if (initialStatus) {
                if (pageLoadingStatus.loading) {
                    if (adapter.hasAnyPageContent()) {
                        extraPageLoadingStatusCallback.enableSwipeRefreshing();
                        extraPageLoadingStatusCallback.showSwipeRefreshing();
                    } else {
                        extraPageLoadingStatusCallback.hideSwipeRefreshing();
                        extraPageLoadingStatusCallback.disableSwipeRefreshing();
                    }
                } else {
                    extraPageLoadingStatusCallback.hideSwipeRefreshing();
                    extraPageLoadingStatusCallback.enableSwipeRefreshing();
                }
            }

            boolean useInitGroup = useInitGroupForShowStatus(initialStatus, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);
            boolean dismiss = needAutoDismissStatus(initialStatus, false, adapter, pageLoadingStatus, extraPageLoadingStatusCallback);

            if (useInitGroup) {
                adapter.clearAndNotify(GROUP_DEFAULT_MORE_STATUS);
                if (initialStatus && pageLoadingStatus.loadSuccess) {
                    adapter.clearAndNotify(GROUP_DEFAULT_CONTENT);
                }
                if (dismiss) {
                    adapter.clearAndNotify(GROUP_DEFAULT_INIT_STATUS);
                } else {
                    adapter.replaceAndNotifyInit(pageLoadingStatus);
                }
            } else {
                adapter.clearAndNotify(GROUP_DEFAULT_INIT_STATUS);
                if (dismiss) {
                    adapter.clearAndNotify(GROUP_DEFAULT_MORE_STATUS);
                } else {
                    adapter.replaceAndNotifyMore(pageLoadingStatus);
                }
            }
        }
    }

    private PageLoadingStatusHandler mPageLoadingStatusHandler = new PageLoadingStatusHandler();
    @Nullable
    private OnMoreLoadListener mOnMoreLoadListener;

    public PageDataAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public PageDataAdapter(@Nullable SparseArrayCompat groupItems, RecyclerView recyclerView) {
        super(groupItems, recyclerView);
    }

    public SparseArrayCompat getData() {
        return getGroupItemsMap();
    }

    public void setPageLoadingStatusHandler(@NonNull PageLoadingStatusHandler pageLoadingStatusHandler) {
        mPageLoadingStatusHandler = pageLoadingStatusHandler;
    }

    public void setOnMoreLoadListener(@Nullable OnMoreLoadListener onMoreLoadListener) {
        mOnMoreLoadListener = onMoreLoadListener;
    }

    /**
     * Called by the retry and load-more rows with the page to load.
     */
    protected void reloadPageData(int pageNo) {
    }

    public boolean hasAnyPageContent() {
        return getGroupItemCount(GROUP_DEFAULT_CONTENT) > 0;
    }

    public void showPageLoadingStatus(@NonNull PageLoadingStatus pageLoadingStatus, @NonNull ExtraPageLoadingStatusCallback extraPageLoadingStatusCallback) {
        mPageLoadingStatusHandler.showPageLoadingStatus(this, pageLoadingStatus, extraPageLoadingStatusCallback);
    }

    /**
     * The first page replaces what is shown; a later page is appended.
     */
    public void showPageData(boolean replace, @Nullable Collection collection) {
        if (replace) {
            replaceAndNotifyPageContent(collection);
        } else {
            appendAndNotifyPageContent(collection);
        }
    }

    /** The first page's items replace the content group. */
    public void replaceAndNotifyPageContent(@Nullable Collection collection) {
        clearAndNotify(GROUP_DEFAULT_CONTENT);
        appendAndNotifyPageContent(collection);
    }

    /** A later page's items are appended to the content group. */
    public void appendAndNotifyPageContent(@Nullable Collection collection) {
        int[] range = appendGroupItems(GROUP_DEFAULT_CONTENT, collection);
        if (range != null) {
            notifyItemRangeInserted(range[0], range[1]);
        }
    }

    public void replaceAndNotifyInit(PageLoadingStatus pageLoadingStatus) {
        replaceAndNotify(GROUP_DEFAULT_INIT_STATUS, pageLoadingStatus);
    }

    public void replaceAndNotifyMore(PageLoadingStatus pageLoadingStatus) {
        replaceAndNotify(GROUP_DEFAULT_MORE_STATUS, pageLoadingStatus);
    }

    private void replaceAndNotify(int group, PageLoadingStatus pageLoadingStatus) {
        int oldCount = getGroupItemCount(group);
        int[] range = setGroupItems(group, Collections.singletonList(pageLoadingStatus));
        if (oldCount == 1) {
            notifyItemChanged(range[0]);
        } else {
            if (oldCount > 0) {
                notifyItemRangeRemoved(range[0], oldCount);
            }
            notifyItemInserted(range[0]);
        }
    }

    void clearAndNotify(int group) {
        int[] range = clearGroupItems(group);
        if (range != null && range[1] > 0) {
            notifyItemRangeRemoved(range[0], range[1]);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        checkAndNotifyLoadMore(holder, position);
    }

    /**
     * Binding the last row, while content is shown and no status row is, asks for the next page;
     * a list without paging overrides this with nothing.
     */
    public void checkAndNotifyLoadMore(RecyclerView.ViewHolder holder, int position) {
        if (position == getItemCount() - 1 && mOnMoreLoadListener != null
                && hasAnyPageContent()
                && getGroupItemCount(GROUP_DEFAULT_INIT_STATUS) == 0
                && getGroupItemCount(GROUP_DEFAULT_MORE_STATUS) == 0) {
            final OnMoreLoadListener listener = mOnMoreLoadListener;
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                recyclerView.post(listener::onLoadMore);
            } else {
                listener.onLoadMore();
            }
        }
    }

    public void onSaveDataObject(@NonNull Map map) {
        map.put(SAVE_KEY_CONTENT, new ArrayList(getGroupItems(GROUP_DEFAULT_CONTENT)));
        map.put(SAVE_KEY_INIT_STATUS, new ArrayList(getGroupItems(GROUP_DEFAULT_INIT_STATUS)));
        map.put(SAVE_KEY_MORE_STATUS, new ArrayList(getGroupItems(GROUP_DEFAULT_MORE_STATUS)));
    }

    public void onRestoreDataObject(@NonNull Map map) {
        restoreGroup(map, SAVE_KEY_CONTENT, GROUP_DEFAULT_CONTENT);
        restoreGroup(map, SAVE_KEY_INIT_STATUS, GROUP_DEFAULT_INIT_STATUS);
        restoreGroup(map, SAVE_KEY_MORE_STATUS, GROUP_DEFAULT_MORE_STATUS);
    }

    private void restoreGroup(Map map, String key, int group) {
        Object saved = map.get(key);
        if (saved instanceof List) {
            setGroupItems(group, (List) saved);
        }
    }
}
