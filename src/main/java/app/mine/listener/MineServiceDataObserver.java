/*
 * Consumes each page of service items from the view model. It ends the refresh and load-more
 * states of mSrlProduct, appends the items to the fragment's list, stores the next cursor on the
 * view model and marks the end of paging when there is no cursor. When a page has no items and the
 * list is still empty, it shows an empty-state view. The fragment's items list and adapter are
 * state shared with MineServiceEventObserver.
 */
package app.mine.listener;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.R;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.community.ui.mine.view.MineServiceFragment;
import com.milera.community.ui.mine.vm.MineServiceViewModel;
import app.base.util.ViewUtils;

public final class MineServiceDataObserver implements Observer {
    public final MineServiceFragment fragment;

    public MineServiceDataObserver(MineServiceFragment mineServiceFragment) {
        this.fragment = mineServiceFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        MineServiceEntity mineServiceEntity = (MineServiceEntity) value;
        ((SmartRefreshLayout) this.fragment.findView(R.id.mSrlProduct)).finishRefresh();
        ((SmartRefreshLayout) this.fragment.findView(R.id.mSrlProduct)).finishLoadMore();
        // A null entity or a null item list adds nothing. The empty-state view, with an 80 dp
        // offset, appears only when no items were loaded before, so a failed later page keeps the
        // rows already shown.
        if ((mineServiceEntity == null ? null : mineServiceEntity.getItems()) == null) {
            if (this.fragment.items.isEmpty()) {
                this.fragment.showDefaultView(R.mipmap.common_no_data, ViewUtils.getString(R.string.text_no_service), null, (int) ViewUtils.getDimension(com.milera.core.R.dimen.dp_80));
                return;
            }
            return;
        }
        String nextCursor = mineServiceEntity.getNext_cursor();
        // Items are always appended. A non-empty next_cursor is stored as serviceType for the
        // next load; otherwise loading is finished with no more data.
        if (nextCursor != null && nextCursor.length() != 0) {
            ((MineServiceViewModel) this.fragment.getViewModel()).setServiceType(mineServiceEntity.getNext_cursor());
        }
        // Each new item's self flag is set from the view model's getHasMore value, so every item
        // in one page gets the same flag.
        for (MineServiceItemEntity mineServiceItemEntity : mineServiceEntity.getItems()) {
            mineServiceItemEntity.setSelf(((MineServiceViewModel) this.fragment.getViewModel()).getHasMore());
        }
        // New items are appended and never replace existing ones, so a refresh that should restart
        // the list has to clear items elsewhere first.
        this.fragment.items.addAll(mineServiceEntity.getItems());
        this.fragment.adapter.notifyDataSetChanged();
        if (nextCursor != null && nextCursor.length() != 0) {
            return;
        }
        ((SmartRefreshLayout) this.fragment.findView(R.id.mSrlProduct)).finishLoadMoreWithNoMoreData();
    }
}
