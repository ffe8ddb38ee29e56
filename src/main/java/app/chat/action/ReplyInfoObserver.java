/*
 * Copies each new reply info value onto the self user bean taken from the activity's chat model.
 * If the chat model or its self user is missing, the value is dropped without notice.
 */
package app.chat.action;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;
import com.renvozo.modularimframework.bean.ReplyInfoBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import im.modular.conversation.api.ConversationDataSource;

import kotlin.jvm.internal.Intrinsics;

public final class ReplyInfoObserver implements Observer<ReplyInfoBean> {
    public final IMPrivateChatActivity activity;

    public ReplyInfoObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(ReplyInfoBean value) {
        IMPrivateChatActivity activity = this.activity;
        ReplyInfoBean replyInfoBean = (ReplyInfoBean) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ConversationDataSource conversationDataSource = activity.chatModel;
        IIMUserBean selfUser = conversationDataSource == null ? null : conversationDataSource.getSelfUser();
        if (selfUser == null) {
            return;
        }
        // The value is set as received, with no null check of its own, so a null reply info is
        // passed on too.
        selfUser.setReplyInfo(replyInfoBean);
    }
}
