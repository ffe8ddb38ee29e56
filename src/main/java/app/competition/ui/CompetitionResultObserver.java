package app.competition.ui;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.community.ui.kingkim.view.CompetitionFragment;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Applies a competition list response to the fragment.
 */
public final class CompetitionResultObserver implements Observer {
    public CompetitionResultObserver(CompetitionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        CompetitionFragment fragment = this.fragment;
        WrapListResponse response = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Loading is hidden before the error check, so failed responses also clear it.
        fragment.hideLoading();
        // Only error code "0" changes the list. Any other code leaves the shown items as they are.
        if (Intrinsics.areEqual(response.getErrorCode(), "0")) {
            if (response.getHasNext()) {
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setNoMoreData(false);
                }
            } else {
                SmartRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            boolean firstPage = response.isFirstPage();
            List datas = response.getDatas();
            // A first page replaces the list so a refresh does not pile onto older items. Later
            // pages are appended.
            // The events are CompetitionBeans, shown as they are (not converted as feed cards).
            if (firstPage) {
                fragment.replaceAnyData(datas);
            } else {
                fragment.addAnyData(datas);
            }
        }
    }

    public final CompetitionFragment fragment;
}
