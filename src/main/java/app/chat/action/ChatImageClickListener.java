/*
 * Handles a message action from the chat adapter by posting a chat event to the private chat
 * activity. The event is keyed by the message id and carries the message's receiver and sender ids
 * as parameters.
 */
package app.chat.action;

import android.widget.ImageView;

import com.im.imui.ui.IMChatAdapter;
import com.im.imui.ui.IMPrivateChatActivity;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import java.util.Map;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ChatImageClickListener implements IMChatAdapter.ChatActionListener {
    public final IMPrivateChatActivity activity;

    public ChatImageClickListener(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // com.im.imui.ui.IMChatAdapter.ChatActionListener
    public void onMessageAction(ImageView imageView, IIMMessageBean messageBean) {
        // Both arguments must be non-null; a null one throws before any event is posted.
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Intrinsics.checkNotNullParameter(messageBean, "messageBean");
        IMPrivateChatActivity iMPrivateChatActivity = this.activity;
        String messageId = messageBean.getMessageId();
        // The receiver id goes under buyer_uid and the sender id under seller_uid, in a mutable
        // map built fresh for each action.
        Map params = kotlin.collections.MapsKt.mutableMapOf(new Pair[]{new Pair("buyer_uid", messageBean.getReceivedId()), new Pair("seller_uid", messageBean.getSenderId())});
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        iMPrivateChatActivity.postChatEvent(messageId, params);
    }
}
