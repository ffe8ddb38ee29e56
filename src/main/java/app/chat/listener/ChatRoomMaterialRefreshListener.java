/*
 * Requests the next page of chat materials when the refresh layout asks for more. It passes the
 * fragment's page counter, which ChatRoomMaterialLoadObserver advances only after a page that
 * reports a successor, so a retry after a failed load asks for the same page again.
 */
package app.chat.listener;

import com.milera.community.ui.chatroom.view.ChatRoomMaterialFragment;
import com.milera.community.ui.chatroom.vm.ChatRoomMaterialViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomMaterialRefreshListener implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    public final ChatRoomMaterialFragment fragment;

    /**
     * The fragment is kept for the listener's lifetime, and its view model and page are read on
     * each load.
     */
    public ChatRoomMaterialRefreshListener(ChatRoomMaterialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout it) {
        int i = ChatRoomMaterialFragment.DEFAULT_INT;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        ((ChatRoomMaterialViewModel) this.fragment.getViewModel()).loadMaterials(this.fragment.page);
    }
}
