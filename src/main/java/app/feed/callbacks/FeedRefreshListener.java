package app.feed.callbacks;

import com.milera.community.feed.view.FeedListView;

/**
 * Refresh callback that forwards to {@link FeedListView}.
 */
public final class FeedRefreshListener implements com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    public final FeedListView listView;

    public FeedRefreshListener(FeedListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        // The callback argument is ignored; every call only ends the list's loading state.
        listView.onLoadEnd();
    }
}
