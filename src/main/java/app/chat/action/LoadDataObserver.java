/*
 * Observes a loading flag for the private chat activity, and a false value does nothing. On true
 * it starts a coroutine for the activity in the shared IM coroutine scope. It then clears the
 * cached conversation info from the activity's view model if both the model and the info exist.
 */
package app.chat.action;

import androidx.lifecycle.Observer;

import com.im.imui.ui.IMPrivateChatActivity;

import app.im.helper.ImCoroutineScope;
import im.modular.conversation.api.ConversationDataSource;
import im.modular.conversation.api.ConversationInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * When loading reports true, hands a ZallaDorTask to a2 and then clears the conversation info
 * cache.
 */
public final class LoadDataObserver implements Observer {
    public final IMPrivateChatActivity activity;

    public LoadDataObserver(IMPrivateChatActivity iMPrivateChatActivity) {
        this.activity = iMPrivateChatActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        IMPrivateChatActivity activity = this.activity;
        Boolean bool = (Boolean) value;
        IMPrivateChatActivity.ChatIntentFactory chatIntentFactory = IMPrivateChatActivity.launcher;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // The value is unboxed here, so a null emission throws.
        if (!bool.booleanValue()) {
            return;
        }
        // Launching does not wait for the task to finish, so the cache clear below does not wait
        // on its work either.
        kotlinx.coroutines.BuildersKt.launch(ImCoroutineScope.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ZallaDorTask(activity));
        ConversationDataSource dataSource = activity.viewModel;
        ConversationInfo conversationInfo = dataSource == null ? null : dataSource.getConversationInfo();
        if (conversationInfo == null) {
            return;
        }
        conversationInfo.clearCache();
    }
}
