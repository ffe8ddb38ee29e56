package app.chat.listener;

import com.milera.community.ui.chatroom.view.ChatRoomCompositionFragment;
import com.milera.community.ui.chatroom.vm.ChatRoomCompositionViewModel;

import d.l.b.i_2;

/**
 * Refresh callback for the composition list.
 */
public final class ChatRoomCompositionRefreshListener implements c.z.a.a.a.c.e_2 {
    public final ChatRoomCompositionFragment fragment;

    public ChatRoomCompositionRefreshListener(ChatRoomCompositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void m(c.z.a.a.a.a.f_2 it) {
        int i = ChatRoomCompositionFragment.DEFAULT_INT;
        i_2.f(this.fragment, "this$0");
        i_2.f(it, "it");
        // No request is made until userId is set. The reload passes false and the fragment's
        // currentDate.
        if (this.fragment.userId != null) {
            ChatRoomCompositionViewModel viewModel = (ChatRoomCompositionViewModel) this.fragment.getViewModel();
            Integer userId = this.fragment.userId;
            i_2.c(userId);
            viewModel.loadCards(userId, false, this.fragment.currentDate);
        }
    }
}
