/*
 * Forwards delete and emoji-pick events from the emoji layout to the listener set on the emoji
 * panel at that moment; with no listener set, both events are dropped.
 */
package app.chat.emoji.panel;

import com.im.imui.input.emojikeyboard.IMEmojiPanel;
import com.im.imui.widget.keyboard.EmojiLayoutHelper;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiLayoutCallback implements EmojiLayoutHelper.EmojiActionListener {
    public final IMEmojiPanel panel;

    public EmojiLayoutCallback(IMEmojiPanel panel) {
        this.panel = panel;
    }

    @Override // com.im.imui.widget.keyboard.EmojiLayoutHelper.EmojiActionListener
    public void onDeleteClick() {
        // The listener is read on each event rather than cached, so replacing it on the panel
        // takes effect from the next tap.
        EmojiPanelListener emojiPanelListener = this.panel.getEmojiPanelListener();
        if (emojiPanelListener != null) {
            emojiPanelListener.onBackspace();
        }
    }

    @Override // com.im.imui.widget.keyboard.EmojiLayoutHelper.EmojiActionListener
    public void onEmojiSelected(String emojiStr) {
        Intrinsics.checkNotNullParameter(emojiStr, "emojiStr");
        EmojiPanelListener emojiPanelListener = this.panel.getEmojiPanelListener();
        if (emojiPanelListener != null) {
            emojiPanelListener.onEmojiSelected(emojiStr);
        }
    }
}
