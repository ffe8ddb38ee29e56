/*
 * Observes an integer value and, on each change, asks the held private chat activity to refresh
 * its process orders; the integer itself does not change what happens.
 */
package app.chat.action;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatRefreshObserver implements Observer {
    public final IMPrivateChatActivity activity;

    public ChatRefreshObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMPrivateChatActivity activity = this.activity;
        Integer num = (Integer) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        // Throws if the activity reference is null, before any refresh is attempted.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.refreshProcessOrders();
    }
}
