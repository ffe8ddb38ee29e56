package app.feed.callbacks;

import com.milera.community.feed.view.FeedListView;

/**
 * Load-more callback that forwards to {@link FeedListView}.
 */
public final class FeedLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final FeedListView listView;

    public FeedLoadMoreListener(FeedListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // The callback argument is ignored; every call forwards straight to loadMore on the list.
        listView.loadMore();
    }
}
