/*
 * Applies each service list result to the fragment. The footer's loading state is always stopped
 * first. A successful response whose entity holds items appends them and leaves load-more enabled.
 * Failure, a missing entity or an empty item list either ends loading, when items are already
 * shown, or binds the empty-state config to the default view.
 */
package app.chat.listener;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.chatroom.view.ChatRoomServiceFragment;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;
import com.milera.core.net.MtWrapResponse;

import app.status.StatusViewConfig;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomServiceLoadObserver implements Observer {
    public final ChatRoomServiceFragment fragment;

    public ChatRoomServiceLoadObserver(ChatRoomServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.fragment.getCachedView(R.id.mSrlElement);
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
        MtWrapResponse mtWrapResponse = (MtWrapResponse) value;
        if (mtWrapResponse == null || !mtWrapResponse.isSuccessful()) {
            Collection collection = this.fragment.items;
            // A failure with items already shown falls through to the no-more-data call at the
            // end.
            if (collection == null || collection.isEmpty()) {
                DefaultView defaultView = this.fragment.defaultView;
                if (defaultView == null) {
                    return;
                }
                defaultView.bind((StatusViewConfig) this.fragment.emptyConfig.getValue());
                return;
            }
        } else {
            MineServiceEntity mineServiceEntity = (MineServiceEntity) mtWrapResponse.getData();
            // A null entity and a null item list are treated like an empty list and go to the
            // empty-page handling below.
            Collection items = mineServiceEntity == null ? null : mineServiceEntity.getItems();
            if (!(items == null || items.isEmpty())) {
                // The data is read again and both nulls are rechecked, so any null here returns
                // without changing the list.
                MineServiceEntity mineServiceEntity2 = (MineServiceEntity) mtWrapResponse.getData();
                if (mineServiceEntity2 == null) {
                    return;
                }
                List<MineServiceItemEntity> items2 = mineServiceEntity2.getItems();
                if (items2 == null) {
                    return;
                }
                this.fragment.items.addAll(items2);
                this.fragment.adapter.notifyDataSetChanged();
                return;
            }
            // This double negation means the empty state appears only when the fragment has no
            // items at all.
            if (!(!this.fragment.items.isEmpty())) {
                DefaultView defaultView = this.fragment.defaultView;
                if (defaultView == null) {
                    return;
                }
                defaultView.bind((StatusViewConfig) this.fragment.emptyConfig.getValue());
                return;
            }
        }
        // This point is reached only when items exist but no new ones arrived, so the end of the
        // list is marked.
        if (refreshLayout != null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
