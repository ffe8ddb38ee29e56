/*
 * Touch listener that hides the chat activity's soft keyboard when a touch begins.
 */
package app.chat.action;

import android.view.MotionEvent;
import android.view.View;

import com.im.imui.ui.IMBaseChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatTouchListener implements View.OnTouchListener {
    public final IMBaseChatActivity activity;

    public ChatTouchListener(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        IMBaseChatActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Action 0 is ACTION_DOWN; every other action returns false at once, leaving the event to
        // other handlers.
        if (motionEvent.getAction() != 0) {
            return false;
        }
        activity.hideKeyboard();
        // On down, the keyboard is hidden first and then the view's own touch handling decides
        // whether the event is consumed.
        return view.onTouchEvent(motionEvent);
    }
}
