/*
 * Popup dismiss callback bound to a base chat activity; on dismiss it only checks that the held
 * activity is non-null and takes no further action.
 */
package app.chat.action;

import android.widget.PopupWindow;

import com.im.imui.ui.IMBaseChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatPopupDismissListener implements PopupWindow.OnDismissListener {
    public final IMBaseChatActivity activity;

    public ChatPopupDismissListener(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public final void onDismiss() {
        IMBaseChatActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
    }
}
