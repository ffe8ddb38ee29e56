/*
 * Triggers a service list request for the fragment's user when the refresh layout asks for more.
 * It calls the view model's static loadServices with the fragment's userId and the fixed arguments
 * 0 and 2, and leaves handling the result to the observer of that data.
 */
package app.chat.listener;

import com.milera.community.ui.chatroom.view.ChatRoomServiceFragment;
import com.milera.community.ui.chatroom.vm.ChatRoomServiceViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomServiceRefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final ChatRoomServiceFragment fragment;

    /**
     * The fragment is held so that its view model and userId are read fresh on each load-more.
     */
    public ChatRoomServiceRefreshListener(ChatRoomServiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        int i = ChatRoomServiceFragment.DEFAULT_INT;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        ChatRoomServiceViewModel.loadServices((ChatRoomServiceViewModel) this.fragment.getViewModel(), this.fragment.userId, 0, 2);
    }
}
