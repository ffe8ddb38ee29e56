/*
 * Shows the keyboard-tracking popup at the top-left of the anchor's window;
 * KeyboardStatePopupWindow's constructor posts it on the anchor view.
 */
package app.chat.input.anim;

import android.view.View;
import android.widget.PopupWindow;

import app.pug.config.Logger2;

import kotlin.jvm.internal.Intrinsics;

/**
 * 弹窗显示任务
 */
public final class PopupShowTask implements Runnable {
    public final View anchorView;
    public final KeyboardStatePopupWindow popup;

    /**
     * 显示
     */
    @Override
    public final void run() {
        View view = this.anchorView;
        PopupWindow popupWindow = this.popup;
        Intrinsics.checkNotNullParameter(view, "$anchorView");
        Intrinsics.checkNotNullParameter(popupWindow, "this$0");
        // Without a window token the anchor is not attached and showing would fail, so in that
        // case the popup stays hidden.
        if (view.getWindowToken() != null) {
            try {
                popupWindow.showAtLocation(view, 0, 0, 0);
            } catch (Exception e) {
                Logger2.error("KeyboardStatePopupWindow", e);
            }
        }
    }

    public PopupShowTask(View view, KeyboardStatePopupWindow keyboardStatePopupWindow) {
        this.anchorView = view;
        this.popup = keyboardStatePopupWindow;
    }
}
