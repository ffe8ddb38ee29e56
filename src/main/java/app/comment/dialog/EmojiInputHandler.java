/*
 * Links the emoji panel to the comment input's EditText. A chosen emoji string is inserted at the
 * cursor, and the panel's backspace is passed to the platform TextKeyListener as a delete key
 * press.
 */
package app.comment.dialog;

import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.widget.EditText;

import app.chat.emoji.panel.EmojiPanelListener;

import com.milera.community.R;
import com.milera.community.ui.comment.view.CommentInputView;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiInputHandler implements EmojiPanelListener {
    public final CommentInputView inputView;

    public EmojiInputHandler(CommentInputView inputView) {
        this.inputView = inputView;
    }

    @Override
    public void onEmojiSelected(String emojiString) {
        // The emoji goes in at the selection start of the EditText that findCachedView returns for
        // the input field.
        Intrinsics.checkNotNullParameter(emojiString, "emojiString");
        ((EditText) inputView.findCachedView(R.id.mInputEdittext))
                .getEditableText()
                .insert(((EditText)this.inputView.findCachedView(R.id.mInputEdittext)).getSelectionStart(), emojiString);
    }

    @Override
    public void onBackspace() {
        // Action 0 is ACTION_DOWN, so the synthetic press lets TextKeyListener.backspace remove
        // the character before the cursor, or the selected text.
        KeyEvent event = new KeyEvent(0, KeyEvent.KEYCODE_DEL);
        TextKeyListener.getInstance().backspace((EditText)this.inputView.findCachedView(R.id.mInputEdittext), ((EditText) this.inputView.findCachedView(R.id.mInputEdittext)).getText(), KeyEvent.KEYCODE_DEL, event);
    }
}
