package app.chat.emoji.panel;

import android.view.View;

import com.im.imui.input.emojikeyboard.IMEmojiPanel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Posted as a Runnable so the emoji panel can be hidden later.
 */
public final class HideEmojiPanelTask implements Runnable {
    public final IMEmojiPanel panel;

    public HideEmojiPanelTask(IMEmojiPanel panel) {
        this.panel = panel;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IMEmojiPanel imEmojiPanel = this.panel;
        int defaultState = IMEmojiPanel.DEFAULT_STATE;
        Intrinsics.checkNotNullParameter(imEmojiPanel, "this$0");
        // GONE rather than INVISIBLE, so the hidden panel also gives up its layout space.
        imEmojiPanel.setVisibility(View.GONE);
    }
}
