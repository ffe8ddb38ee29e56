package app.chat.action;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.im.imui.R;
import com.im.imui.ui.IMBaseChatActivity;
import com.im.imui.ui.event.SentMessageEvent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Scrolls the chat back to position 0 after a message is sent.
 */
public final class SentMessageScrollObserver implements Observer<SentMessageEvent> {
    public final IMBaseChatActivity activity;

    public SentMessageScrollObserver(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(SentMessageEvent value) {
        IMBaseChatActivity activity = this.activity;
        SentMessageEvent sentMessageEvent = (SentMessageEvent) value;
        int defaultValue = IMBaseChatActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        int scrollOffset = activity.scrollOffset;
        // An offset of 0 means no scroll is needed.
        if (scrollOffset == 0) {
            return;
        }
        // Offsets of 10 or less scroll smoothly. Larger ones jump, so an offset of 40 snaps
        // straight to position 0 without animation.
        if (scrollOffset <= 10) {
            RecyclerView recyclerView = (RecyclerView) activity.findViewByIdCached(R.id.rv_chat_msg);
            if (recyclerView == null) {
                return;
            }
            recyclerView.smoothScrollToPosition(0);
            return;
        }
        LinearLayoutManager linearLayoutManager = activity.layoutManager;
        if (linearLayoutManager == null) {
            return;
        }
        linearLayoutManager.scrollToPosition(0);
    }
}
