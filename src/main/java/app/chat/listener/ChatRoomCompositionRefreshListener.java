/*
 * Starts a load-more request for composition cards when the refresh layout asks for more. It asks
 * the fragment's view model to load cards for the fragment's user, passing false and the
 * fragment's currentDate. No request is made while userId is null.
 */
package app.chat.listener;

import com.milera.community.ui.chatroom.view.ChatRoomCompositionFragment;
import com.milera.community.ui.chatroom.vm.ChatRoomCompositionViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomCompositionRefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final ChatRoomCompositionFragment fragment;

    public ChatRoomCompositionRefreshListener(ChatRoomCompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        int i = ChatRoomCompositionFragment.DEFAULT_INT;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        // Without a user id the call returns with no request, and nothing here finishes the
        // layout's loading state.
        if (this.fragment.userId != null) {
            ChatRoomCompositionViewModel viewModel = (ChatRoomCompositionViewModel) this.fragment.getViewModel();
            Integer userId = this.fragment.userId;
            Intrinsics.checkNotNull(userId);
            viewModel.loadCards(userId, false, this.fragment.currentDate);
        }
    }
}
