/*
 * Notified when the keyboard shows, with its height, and when it hides.
 */
package app.keyboard;

public interface KeyboardCallback {
    void onKeyboardHidden();

    void onKeyboardShown(int i);
}
