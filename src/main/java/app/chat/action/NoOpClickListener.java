/*
 * Dialog click handler whose onClick does nothing; it holds no state, so one static instance is
 * shared.
 */
package app.chat.action;

import android.content.DialogInterface;

import com.im.imui.ui.IMBaseChatActivity;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public static final NoOpClickListener instance = new NoOpClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
