/*
 * Applies a product list response to the product dialog. A failed response shows placeholder state
 * 1. On success, the view model's autoRefresh flag picks the mode: false appends a further page to
 * the adapter, while true replaces the list with the first page and schedules exposure reporting.
 * An empty result in either mode stops further paging on the recycler view, and only an empty
 * first page also shows state 1.
 */
package app.chat.listener;

import androidx.lifecycle.Observer;

import app.im.util.PlaceholderView;
import app.pug.config.Logger2;

import com.im.imui.widget.recyclerview.LoadMoreRecyclerView;
import com.renvozo.mtxx.core.util.RecyclerViewExposureHelper;
import com.milera.community.ui.chatroom.view.ProductDialogFragment;
import com.milera.community.ui.chatroom.vm.ProductViewModel;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.core.net.MtWrapResponse;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ProductDataObserver implements Observer {
    public final ProductDialogFragment fragment;

    public ProductDataObserver(ProductDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        ProductDialogFragment dialogFragment = this.fragment;
        MtWrapResponse response = (MtWrapResponse) value;
        ProductDialogFragment.Companion companion = ProductDialogFragment.Companion;
        Intrinsics.checkNotNullParameter(dialogFragment, "this$0");
        PlaceholderView stateView;
        // Failure leaves the adapter's rows as they are and goes straight to showState(1) at the
        // end.
        if (!response.isSuccessful()) {
            stateView = dialogFragment.stateView;
            if (stateView == null) {
                return;
            }
        } else {
            MineServiceEntity serviceEntity = (MineServiceEntity) response.getData();
            // A null entity and a null item list are both handled below exactly like an empty
            // list.
            List<MineServiceItemEntity> items = serviceEntity == null ? null : serviceEntity.getItems();
            boolean autoRefresh = ((ProductViewModel) dialogFragment.getViewModel()).autoRefresh;
            if (!autoRefresh) {
                // Appending a further page
                PlaceholderView pageStateView = dialogFragment.stateView;
                if (pageStateView != null) {
                    // The placeholder is cleared before the items are checked, so an empty further
                    // page still hides it while the rows already loaded stay visible.
                    pageStateView.showState(-1);
                }
                if (!(items == null || items.isEmpty())) {
                    // addData appends after the existing rows, so earlier pages are kept.
                    dialogFragment.productAdapter.addData(items);
                    LoadMoreRecyclerView loadedRecyclerView = dialogFragment.recyclerView;
                    if (loadedRecyclerView == null) {
                        return;
                    }
                    loadedRecyclerView.loadComplete();
                    return;
                }
                LoadMoreRecyclerView endRecyclerView = dialogFragment.recyclerView;
                if (endRecyclerView == null) {
                    return;
                }
                // Setting noMore stops further paging. The load-more check is scheduled only when
                // the wrap adapter exists and already has a footer view.
                endRecyclerView.noMore = true;
                LoadMoreRecyclerView.WrapAdapter endWrapAdapter = endRecyclerView.wrapAdapter;
                if (endWrapAdapter != null && endWrapAdapter.footerView != null) {
                    endRecyclerView.scheduleLoadMoreCheck();
                }
                return;
            }
            // Replacing the list with the first page
            if (!(items == null || items.isEmpty())) {
                PlaceholderView firstStateView = dialogFragment.stateView;
                if (firstStateView != null) {
                    firstStateView.showState(-1);
                }
                // setNewData replaces the adapter contents, so a refresh discards every previously
                // appended page.
                dialogFragment.productAdapter.setNewData(items);
                LoadMoreRecyclerView firstRecyclerView = dialogFragment.recyclerView;
                if (firstRecyclerView != null) {
                    firstRecyclerView.loadComplete();
                }
                RecyclerViewExposureHelper exposureHelper = dialogFragment.exposureHelper;
                // Without an exposure helper the refresh ends here, after the rows are set and
                // loading is completed.
                if (exposureHelper == null) {
                    return;
                }
                Logger2.b("RecyclerExposureHelper_EventCo", "reportFirstScreen...");
                // onResume is posted to the recycler view's queue rather than called inline, so it
                // runs after this handler has finished setting the new rows.
                dialogFragment.recyclerView.post(exposureHelper::onResume);
                return;
            }
            LoadMoreRecyclerView emptyRecyclerView = dialogFragment.recyclerView;
            if (emptyRecyclerView != null) {
                emptyRecyclerView.noMore = true;
                LoadMoreRecyclerView.WrapAdapter emptyWrapAdapter = emptyRecyclerView.wrapAdapter;
                if (emptyWrapAdapter != null && emptyWrapAdapter.footerView != null) {
                    emptyRecyclerView.scheduleLoadMoreCheck();
                }
            }
            // Unlike the append case, an empty first page falls through to showState(1), the same
            // state a failed response gets.
            stateView = dialogFragment.stateView;
            if (stateView == null) {
                return;
            }
        }
        stateView.showState(1);
    }
}
