/*
 * Holds the views and the listener that keyboard and panel callbacks act on, plus static height
 * fields shared by all instances.
 */
package app.chat.input.anim;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.chat.input.InputPanel;

/**
 * 键盘状态管理器
 */
public final class KeyboardStateManager {
    /**
     * These three heights are static and so shared process-wide; KeyboardStateHandler refreshes
     * them each time the keyboard shows or its height changes.
     */
    public static int inputPanelHeight;
    public static int keyboardHeight;
    public static int morePanelHeight;
    public static boolean keyboardVisible;
    public Context context;
    public InputPanel inputPanel;
    public boolean keyboardShown;
    public static int lastKeyboardHeight;
    public static int panelMode;
    public PanelView morePanel;
    public PanelListener listener;
    public KeyboardStatePopupWindow keyboardPopup;
    public RecyclerView recyclerView;

    /**
     * 面板监听器
     */
    public interface PanelListener {
        void onKeyboardHeightChanged(int i);

        void onKeyboardHidden();

        void onKeyboardShown(int i);
    }

    /**
     * Resets whichever of the two panels is set and skips any that are null.
     */
    public final void resetPanels() {
        PanelView panelView = this.inputPanel;
        if (panelView != null) {
            panelView.reset();
        }
        PanelView panelView2 = this.morePanel;
        if (panelView2 != null) {
            panelView2.reset();
        }
    }
}
