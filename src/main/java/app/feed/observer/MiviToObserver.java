package app.feed.observer;

import androidx.lifecycle.Observer;

import com.milera.community.feed.view.FeedListView;
import com.milera.community.ui.mivito.view.MiviToFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pushes each feed response into the pure feed list.
 */
public final class MiviToObserver implements Observer {
    public final MiviToFragment fragment;

    public MiviToObserver(MiviToFragment miviToFragment) {
        this.fragment = miviToFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object t) {
        FeedListView feedListView = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) t;
        int defaultType = MiviToFragment.DEFAULT_TYPE;
        Intrinsics.checkNotNullParameter(feedListView, "this$0");
        // Failed responses are ignored, leaving the list as it was.
        if (wrapListResponse.isSuccessful()) {
            // A first-page response replaces the whole list; any later page is appended to it.
            if (wrapListResponse.isFirstPage()) {
                feedListView.replaceData(wrapListResponse.getDatas());
            } else {
                feedListView.addData(wrapListResponse.getDatas());
            }
        }
    }
}
