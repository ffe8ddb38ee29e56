/*
 * Records which tab is selected in the chat room type dialog. It stores the position in the
 * fragment's pageIndex and does nothing else.
 */
package app.chat.listener;

import com.kevin.slidingtab.SlidingTabLayout;
import com.milera.community.ui.chatroom.view.ChatRoomTypeDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRoomTypeTabListener implements SlidingTabLayout.OnTabSelectedListener {
    public final ChatRoomTypeDialogFragment fragment;

    public ChatRoomTypeTabListener(ChatRoomTypeDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(int position) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // Selecting the tab that is already current leaves pageIndex untouched.
        if (position != this.fragment.pageIndex) {
            this.fragment.pageIndex = position;
        }
    }
}
