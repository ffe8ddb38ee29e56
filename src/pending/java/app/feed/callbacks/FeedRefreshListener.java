package app.feed.callbacks;

import com.milera.community.feed.view.FeedListView;

/**
 * Refresh callback that forwards to {@link FeedListView}.
 */
public final class FeedRefreshListener implements c.z.a.a.a.c.f_2 {
    public final FeedListView listView;

    public FeedRefreshListener(FeedListView listView) {
        this.listView = listView;
    }

    @Override
    public final void k(c.z.a.a.a.a.f_2 it) {
        // The callback argument is ignored; every call only ends the list's loading state.
        listView.onLoadEnd();
    }
}
