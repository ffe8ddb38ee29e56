/*
 * Callback contract from the emoji panel to its host: a backspace request and an emoji string to
 * insert.
 */
package app.chat.emoji.panel;

public interface EmojiPanelListener {
    void onBackspace();

    void onEmojiSelected(String emojiStr);
}
