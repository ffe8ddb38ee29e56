/*
 * Input state listener that makes the manager's more panel visible when the input panel opens.
 */
package app.chat.input.anim;

import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

/**
 * 面板监听适配器
 */
public final class PanelListenerAdapter implements InputStateListener {
    public final KeyboardStateManager manager;

    @Override
    public void onPanelOpened() {
        PanelView panelView = this.manager.morePanel;
        // A null panel also fails this check, so the method returns early.
        if (!(panelView instanceof ViewGroup)) {
            return;
        }
        if (panelView != null) {
            ((ViewGroup) panelView).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPanelClosed() {
        // Closing changes no visibility here, and the more panel keeps its current state.
        KeyboardStateManager keyboardStateManager = this.manager;
        if (keyboardStateManager.morePanel instanceof ViewGroup) {
            Objects.requireNonNull(keyboardStateManager);
        }
    }

    public PanelListenerAdapter(KeyboardStateManager keyboardStateManager) {
        this.manager = keyboardStateManager;
    }
}
