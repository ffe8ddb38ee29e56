package im.ui.dialog.listeners;

import android.view.View;

import com.im.imui.R;
import com.im.imui.ui.dialog.ChatMsgLongTouchPopWindow;

/**
 * Shared click listener of the long-press menu: copy is operation 1, delete 2, recall 5 (the codes
 * the operation listener reads). The popup closes after any of them.
 */
public final class ChatMsgPopupClickListener implements View.OnClickListener {
    public final ChatMsgLongTouchPopWindow popWindow;

    public ChatMsgPopupClickListener(ChatMsgLongTouchPopWindow popWindow) {
        this.popWindow = popWindow;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        int type;
        if (id == R.id.tv_chat_msg_copy) {
            type = 1;
        } else if (id == R.id.tv_chat_msg_delete) {
            type = 2;
        } else if (id == R.id.tv_chat_msg_recall) {
            type = 5;
        } else {
            type = ChatMsgLongTouchPopWindow.DEFAULT_ID;
        }
        ChatMsgLongTouchPopWindow.OperationListener listener = popWindow.operationListener;
        if (listener != null && type != ChatMsgLongTouchPopWindow.DEFAULT_ID) {
            listener.onOperation(type);
        }
        popWindow.dismiss();
    }
}
