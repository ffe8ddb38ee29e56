/*
 * Applies each load-more result for the composition cards to the fragment. It always stops the
 * footer's loading state first. A non-empty successful page is then appended and further loading
 * stays enabled. A failed or empty result either marks the list as ended, when cards are already
 * shown, or binds the empty-state config to the default view, when none are.
 */
package app.chat.listener;

import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.milera.common.widget.DefaultView;
import com.milera.community.R;
import com.milera.community.ui.chatroom.view.ChatRoomCompositionFragment;
import com.milera.core.net.WrapListResponse;

import app.status.StatusViewConfig;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomCompositionObserver implements Observer {
    public final ChatRoomCompositionFragment fragment;

    public ChatRoomCompositionObserver(ChatRoomCompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // The refresh layout may be absent, so each use of it is null-checked and simply skipped
        // when it is missing.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) this.fragment.getCachedView(R.id.mSrlElement);
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        if (wrapListResponse == null || !wrapListResponse.isSuccessful()) {
            Collection collection = this.fragment.items;
            // A failure after cards are already listed falls through to
            // finishLoadMoreWithNoMoreData at the end. With no cards listed, it shows the empty
            // state and returns.
            if (collection != null && !collection.isEmpty()) {
            } else {
                DefaultView defaultView = this.fragment.defaultView;
                if (defaultView == null) {
                    return;
                }
                defaultView.bind((StatusViewConfig) this.fragment.emptyConfig.getValue());
                return;
            }
        } else {
            // Returning here skips the no-more-data call, so the next scroll to the end can
            // trigger another load.
            if (!wrapListResponse.getDatas().isEmpty()) {
                this.fragment.items.addAll(wrapListResponse.getDatas());
                this.fragment.adapter.notifyDataSetChanged();
                return;
            } else {
                // An empty successful page ends loading when earlier cards exist, and otherwise
                // shows the empty state, the same outcome as a failure.
                if (!this.fragment.items.isEmpty()) {
                } else {
                    DefaultView defaultView = this.fragment.defaultView;
                    if (defaultView == null) {
                        return;
                    }
                    defaultView.bind((StatusViewConfig) this.fragment.emptyConfig.getValue());
                    return;
                }
            }
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
}
