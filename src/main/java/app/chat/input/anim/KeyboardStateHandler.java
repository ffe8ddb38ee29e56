/*
 * Receives keyboard events from KeyboardStatePopupWindow and relays them to the
 * KeyboardStateManager it wraps. It toggles the input panel opposite to the keyboard, forwards
 * each event to the manager's PanelListener, and refreshes the shared static height fields.
 */
package app.chat.input.anim;

import app.chat.input.InputPanel;

import java.util.Objects;

/**
 * 键盘状态处理器
 */
public final class KeyboardStateHandler implements KeyboardStatePopupWindow.KeyboardListener {
    public final KeyboardStateManager manager;

    @Override
    public void onKeyboardShown(int i) {
        // The field is static, so every manager sees the newest keyboard height.
        KeyboardStateManager.keyboardHeight = i;
        InputPanel inputPanel = this.manager.inputPanel;
        if (inputPanel != null) {
            // The input panel is hidden while the keyboard shows, and onKeyboardHidden shows it
            // again.
            inputPanel.hidePanel();
        }
        KeyboardStateManager.PanelListener panelListener = this.manager.listener;
        if (panelListener != null) {
            panelListener.onKeyboardShown(i);
        }
        // Panel heights are read only after hiding and after the listener has run, so they reflect
        // any changes those calls made; a null panel leaves its cached height unchanged.
        PanelView panelView = this.manager.inputPanel;
        if (panelView != null) {
            KeyboardStateManager.inputPanelHeight = panelView.getPanelHeight();
        }
        PanelView panelView2 = this.manager.morePanel;
        if (panelView2 != null) {
            KeyboardStateManager.morePanelHeight = panelView2.getPanelHeight();
        }
        Objects.requireNonNull(this.manager);
    }

    @Override
    public void onKeyboardHeightChanged(int i) {
        // Same as onKeyboardShown, except that the input panel is not hidden.
        KeyboardStateManager.keyboardHeight = i;
        KeyboardStateManager.PanelListener panelListener = this.manager.listener;
        if (panelListener != null) {
            panelListener.onKeyboardHeightChanged(i);
        }
        PanelView panelView = this.manager.inputPanel;
        if (panelView != null) {
            KeyboardStateManager.inputPanelHeight = panelView.getPanelHeight();
        }
        PanelView panelView2 = this.manager.morePanel;
        if (panelView2 != null) {
            KeyboardStateManager.morePanelHeight = panelView2.getPanelHeight();
        }
        Objects.requireNonNull(this.manager);
    }

    @Override
    public void onKeyboardHidden() {
        InputPanel inputPanel = this.manager.inputPanel;
        if (inputPanel != null) {
            inputPanel.showPanel();
        }
        KeyboardStateManager.PanelListener panelListener = this.manager.listener;
        if (panelListener != null) {
            panelListener.onKeyboardHidden();
        }
    }

    public KeyboardStateHandler(KeyboardStateManager keyboardStateManager) {
        this.manager = keyboardStateManager;
    }
}
