/*
 * Handles load-more on a CommonNotificationFragment by calling loadData(false, true). The refresh
 * listener makes the same call with true as its first flag. The RefreshLayout argument is only
 * null-checked and is not used otherwise.
 */
package app.message.notification;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.milera.community.ui.message.view.CommonNotificationFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LoadMoreListener implements OnLoadMoreListener {
    public final CommonNotificationFragment fragment;

    public LoadMoreListener(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onLoadMore(RefreshLayout it) {
         CommonNotificationFragment this$0 = this.fragment;
        CommonNotificationFragment.Companion unused = CommonNotificationFragment.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        this$0.loadData(false, true);
    }
}
