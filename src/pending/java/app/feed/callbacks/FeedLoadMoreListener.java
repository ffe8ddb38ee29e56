package app.feed.callbacks;

import com.milera.community.feed.view.FeedListView;

/**
 * Load-more callback that forwards to {@link FeedListView}.
 */
public final class FeedLoadMoreListener implements c.z.a.a.a.c.e_2 {
    public final FeedListView listView;

    public FeedLoadMoreListener(FeedListView listView) {
        this.listView = listView;
    }

    @Override
    public final void m(c.z.a.a.a.a.f_2 it) {
        // The callback argument is ignored; every call forwards straight to loadMore on the list.
        listView.loadMore();
    }
}
