/*
 * Touch handler that reacts to a fresh press: it switches the IMInputPanel to the input method
 * panel, schedules a delayed focus task on its edit text and tells the state listener that the
 * panel closed.
 */
package app.chat.input;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.chat.input.anim.InputStateListener;

import com.im.imui.input.IMInputPanel;
import com.im.imui.input.base.PanelTypeEnum;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * 输入面板触摸监听器
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final IMInputPanel panel;

    /**
     * 触摸监听
     */
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(view, "v");
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        // Masking with 255 keeps only the action code, so only ACTION_DOWN (0) passes, and nothing
        // happens while the input is hidden; returning false leaves the event to the view.
        if ((motionEvent.getAction() & 255) != 0 || this.panel.inputHidden) {
            return false;
        }
        long tapTimeout = 500;
        if (motionEvent.getEventTime() - motionEvent.getDownTime() > tapTimeout) {
            return false;
        }
        IMInputPanel inputPanel = this.panel;
        Objects.requireNonNull(inputPanel);
        EditText editText = inputPanel.editText;
        if (editText != null) {
            // Runs 100 ms later, after the panel switch below has been requested.
            editText.postDelayed(new FocusRunnable(editText), 100L);
        }
        this.panel.switchPanel(PanelTypeEnum.INPUT_METHOD);
        InputStateListener inputStateListener = this.panel.inputStateChangedListener;
        if (inputStateListener == null) {
            // Returning true consumes the press even when no listener is set.
            return true;
        }
        inputStateListener.onPanelClosed();
        return true;
    }

    public PanelTouchListener(IMInputPanel inputPanel) {
        this.panel = inputPanel;
    }
}
