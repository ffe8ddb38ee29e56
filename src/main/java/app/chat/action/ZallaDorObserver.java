/*
 * When a form card payload with a non-empty ext id arrives, sends it as a card message to the chat
 * partner. It then clears the shared form card data and refreshes the activity's process orders.
 */
package app.chat.action;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;
import com.im.imui.ui.bean.ZallaDorCardPayload;

import app.im.util.SendCardMessageHelper;
import im.event.ZallaDorCardEvents;

import kotlin.jvm.internal.Intrinsics;

public final class ZallaDorObserver implements Observer {
    public final IMPrivateChatActivity activity;

    public ZallaDorObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMPrivateChatActivity activity = this.activity;
        ZallaDorCardPayload zallaDorCardPayload = (ZallaDorCardPayload) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null payload, or one whose ext id is null or empty, sends nothing and leaves the form
        // card data as it is.
        if (zallaDorCardPayload == null || TextUtils.isEmpty(zallaDorCardPayload.getExt().getId())) {
            return;
        }
        // The partner uid is converted with String.valueOf before it is passed as the receiver.
        SendCardMessageHelper.INSTANCE.sendZallaDorMessage(String.valueOf(activity.getChatWithUid()), zallaDorCardPayload);
        // The form card data is reset to null only after the send call returns, and the order
        // refresh comes last.
        ZallaDorCardEvents.getFormCardData().setValue(null);
        activity.refreshProcessOrders();
    }
}
