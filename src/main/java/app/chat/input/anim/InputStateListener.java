/*
 * Callbacks fired when the input panel closes or opens.
 */
package app.chat.input.anim;

/**
 * 输入框状态监听
 */
public interface InputStateListener {
    void onPanelClosed();

    void onPanelOpened();
}
