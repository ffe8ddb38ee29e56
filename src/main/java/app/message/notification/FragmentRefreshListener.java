package app.message.notification;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.milera.community.ui.message.view.CommonNotificationFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentRefreshListener implements OnRefreshListener {
    public final CommonNotificationFragment fragment;

    public FragmentRefreshListener(CommonNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onRefresh(RefreshLayout it) {
        CommonNotificationFragment this$0 = this.fragment;
        CommonNotificationFragment.Companion unused = CommonNotificationFragment.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // true reloads from the first page. The mask 2 makes the second flag take its default, so
        // the false passed here is ignored.
        this$0.loadData(true, true);
        String showType = this$0.getShowType();
        // The type callback only runs once a show type has been set. A null type skips it.
        if (showType != null) {
            this$0.getOnTypeSelected().invoke(showType);
        }
    }
}
