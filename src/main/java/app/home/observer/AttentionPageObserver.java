/*
 * Applies one page of attention feed results to the fragment. A first page replaces the list and
 * later pages are appended. Failed responses are ignored entirely.
 */
package app.home.observer;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.community.ui.home.view.AttentionFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * 关注内容加载监听事件
 *
 */
public final class AttentionPageObserver implements Observer {
    public final AttentionFragment fragment;


    public AttentionPageObserver(AttentionFragment attentionFragment) {
        this.fragment = attentionFragment;
    }

    @Override
    public final void onChanged(Object value) {
        AttentionFragment attentionFragment = this.fragment;
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(attentionFragment, "this$0");
        if (wrapListResponse.isSuccessful()) {
            // Re-enables load-more only when another page exists. This method never sets
            // no-more-data to true.
            if (wrapListResponse.getHasNext()) {
                SmartRefreshLayout smartRefreshLayout = attentionFragment.refreshLayout;
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.setNoMoreData(false);
                }
            }
            // For example, a first page of 10 items replaces whatever was shown, and a following
            // page of 10 is appended, giving 20.
            boolean isFirstPage = wrapListResponse.isFirstPage();
            List datas = wrapListResponse.getDatas();
            if (isFirstPage) {
                attentionFragment.replaceData(datas);
            } else {
                attentionFragment.addData(datas);
            }
        }
    }
}
