/*
 * When the observed flag is true, refreshes the private chat and sets the toolbar title to the
 * current user's screen name from the activity's chat model. A false value leaves both untouched.
 */
package app.chat.action;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.im.imui.R;
import com.im.imui.ui.IMPrivateChatActivity;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import im.modular.conversation.api.ConversationDataSource;

import kotlin.jvm.internal.Intrinsics;

public final class TitleObserver implements Observer {
    public final IMPrivateChatActivity activity;

    public TitleObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMPrivateChatActivity activity = this.activity;
        Boolean bool = (Boolean) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // A null value throws here instead of being treated as false.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            activity.refreshChat();
            TextView textView = (TextView) activity.findViewById(R.id.tv_toolbar_title);
            ConversationDataSource userSource = activity.chatModel;
            String screenName = null;
            if (userSource != null) {
                IIMUserBean currentUser = userSource.getCurrentUser();
                if (currentUser != null) {
                    screenName = currentUser.getScreen_name();
                }
            }
            // A missing chat model or user sets a null title, which shows empty text instead of
            // keeping the previous title.
            textView.setText(screenName);
        }
    }
}
