/*
 * Links the emoji panel to the activity's message input field. A backspace from the panel deletes
 * the way a hardware delete key would, and a chosen emoji is inserted at the cursor. The field is
 * looked up by id on each call rather than held.
 */
package app.chat.action;

import android.text.Editable;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.im.imui.R;
import com.im.imui.ui.IMBaseChatActivity;

import app.chat.emoji.panel.EmojiPanelListener;

import kotlin.jvm.internal.Intrinsics;

public final class EmojiInputListener implements EmojiPanelListener {
    public final IMBaseChatActivity activity;

    public EmojiInputListener(IMBaseChatActivity iMBaseChatActivity) {
        this.activity = iMBaseChatActivity;
    }

    @Override // app.chat.emoji.panel.EmojiPanelListener
    public void onBackspace() {
        // Key code 67 is KEYCODE_DEL; TextKeyListener.backspace applies the standard delete
        // behaviour to the field's text, removing the selection or the character before the
        // cursor.
        KeyEvent event = new KeyEvent(0, 67);
        TextKeyListener instance = TextKeyListener.getInstance();
        IMBaseChatActivity iMBaseChatActivity = this.activity;
        int etContent = R.id.et_content;
        AppCompatEditText appCompatEditText = (AppCompatEditText) iMBaseChatActivity.findViewById(etContent);
        AppCompatEditText appCompatEditText2 = (AppCompatEditText) this.activity.findViewById(etContent);
        instance.backspace(appCompatEditText, appCompatEditText2.getText(), 67, event);
    }

    @Override // app.chat.emoji.panel.EmojiPanelListener
    public void onEmojiSelected(String emojiString) {
        Intrinsics.checkNotNullParameter(emojiString, "emojiString");
        Editable insert = ((AppCompatEditText) this.activity.findViewById(R.id.et_content)).getEditableText();
        AppCompatEditText appCompatEditText = (AppCompatEditText) this.activity.findViewById(R.id.et_content);
        // Inserts at the selection start, so with a selected range the emoji goes in front of it
        // and the selected text is kept.
        insert.insert(appCompatEditText.getSelectionStart(), emojiString);
    }
}
