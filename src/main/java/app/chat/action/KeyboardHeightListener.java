package app.chat.action;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.im.imui.R;
import com.im.imui.input.IMInputPanel;
import com.im.imui.input.base.PanelTypeEnum;
import com.im.imui.ui.IMBaseChatActivity;

import java.util.Objects;

import app.storage3.MmkvUtil;
import app.base.util.ViewUtils;
import app.chat.input.anim.KeyboardStateManager;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;

/**
 * Reacts to keyboard changes by caching the keyboard height and moving the chat list and input
 * panel to match.
 */
public final class KeyboardHeightListener implements KeyboardStateManager.PanelListener {
    public final IMBaseChatActivity activity;

    public KeyboardHeightListener(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // app.chat.input.anim.KeyboardStateManager.PanelListener
    public void onKeyboardShown(int height) {
        // Height is cached under KEYBOARD_HEIGHT_CACHED, and 0 means nothing is stored yet. The
        // fallback is a fifth of the screen height, so 2000 px gives 400.
        int keyboardHeightCompat = ((Number) MmkvUtil.getValue(null, "KEYBOARD_HEIGHT_CACHED", Integer.valueOf(0), null, 9)).intValue();
        if (keyboardHeightCompat == 0) {
            keyboardHeightCompat = this.activity.getScreenHeight() / 5;
        }
        IMBaseChatActivity activity = this.activity;
        // Nothing happens while the activity is not resumed.
        if (!activity.isResumed) {
            return;
        }
        LinearLayoutManager linearLayoutManager = activity.layoutManager;
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPosition(0);
        }
        activity.onPanelHeightChanged(height);
        // The order card is hidden while the keyboard is shown.
        if (ViewUtils.isVisible(activity.orderCardView)) {
            ViewUtils.setVisibilitySafely(activity.orderCardView, 8);
        }
    }

    @Override // app.chat.input.anim.KeyboardStateManager.PanelListener
    public void onKeyboardHeightChanged(int height) {
        int keyboardHeightCompat = ((Number) MmkvUtil.getValue(null, "KEYBOARD_HEIGHT_CACHED", 0, null, 9)).intValue();
        if (keyboardHeightCompat == 0) {
            // The fallback here is two fifths of the screen, so 2000 px gives 800. Integer
            // division drops the remainder before doubling, so 2004 px also gives 800.
            keyboardHeightCompat = (this.activity.getScreenHeight() / 5) * 2;
        }
        IMBaseChatActivity activity = this.activity;
        if (!activity.isResumed) {
            return;
        }
        boolean onKeyIntercept = activity.onKeyIntercept(height);
        // Only a changed height that the activity did not intercept is stored and animated. An
        // unchanged height does nothing.
        if (height != keyboardHeightCompat && !onKeyIntercept) {
            MmkvUtil.putValue(null, "KEYBOARD_HEIGHT_CACHED", height, null, 9);
            IMBaseChatActivity.adjustInputPanelForKeyboard(activity);
            IMInputPanel iMInputPanel = (IMInputPanel) activity.findViewByIdCached(R.id.chat_input_panel);
            float cachedHeight = keyboardHeightCompat;
            float newHeight = height;
            PanelTypeEnum panelTypeEnum = PanelTypeEnum.INPUT_METHOD;
            // Throws if the input panel view is missing.
            Objects.requireNonNull(iMInputPanel);
            Intrinsics.checkNotNullParameter(panelTypeEnum, "type");
            // The callback fires only while the panel is pending. The offsets still use the height
            // read before the new value was stored.
            if (iMInputPanel.pendingState) {
                iMInputPanel.panelActive = true;
                // Offsets are negated heights, so cached 800 and new 900 animate from -800 to
                // -900.
                float fromOffset = -cachedHeight;
                float toOffset = -newHeight;
                Function4 panelChangeCallback = iMInputPanel.rvAnimatorHandleListener;
                if (panelChangeCallback != null) {
                    panelChangeCallback.invoke(panelTypeEnum, panelTypeEnum, fromOffset, toOffset);
                }
            }
        }
    }

    @Override // app.chat.input.anim.KeyboardStateManager.PanelListener
    public void onKeyboardHidden() {
        this.activity.onDataLoaded();
    }
}
