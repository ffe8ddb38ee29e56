/*
 * Load-more listener for a BaseFragment's refresh layout. When the layout asks for more data, it
 * checks that the fragment and the layout are non-null and throws if either is null. It starts no
 * loading of its own.
 */
package app.page.callback;

import com.milera.common.mvvm.view.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentLoadMoreListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final BaseFragment this$0;

    public FragmentLoadMoreListener(BaseFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        BaseFragment fragment = this.this$0;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        Intrinsics.checkNotNullParameter(refreshLayout, "it");
    }
}
