/*
 * Watches incoming chat messages and logs the message type and payload form type of each one. It
 * asks the private chat activity to refresh its process orders only for a type-5 message whose
 * payload form type equals the PayForEdit card type. Every other message is logged and then
 * ignored.
 */
package app.chat.action;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class CardMessageObserver implements Observer {
    public final IMPrivateChatActivity activity;

    public CardMessageObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMPrivateChatActivity activity = this.activity;
        IIMMessageBean iIMMessageBean = (IIMMessageBean) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        StringBuilder builder = new StringBuilder();
        builder.append("receiveMessage:MessageType=");
        builder.append(iIMMessageBean.getMessageType());
        builder.append(", ");
        IMPayload payload = iIMMessageBean.getPayload();
        // A null payload is logged as the text null instead of failing, so logging does not need a
        // payload.
        builder.append(payload == null ? null : Integer.valueOf(payload.getFormType()));
        Logger2.info("IMModular", builder.toString());
        if (iIMMessageBean.getMessageType() != 5) {
            return;
        }
        IMPayload payload2 = iIMMessageBean.getPayload();
        // A missing payload counts as no match, so a type-5 message without a payload triggers no
        // refresh.
        if (!(payload2 != null && payload2.getFormType() == IMCardMsgFormTypeEnum.PayForEdit.getType())) {
            return;
        }
        activity.refreshProcessOrders();
    }
}
