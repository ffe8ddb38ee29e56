/*
 * Contract for one open conversation: a trigger LiveData that signals reloads, the conversation
 * info, switching between conversations, and suspend calls that process, deliver and reply to
 * messages. The draft, current user and conversation loading calls have default bodies.
 */
package im.modular.conversation.api;

import androidx.lifecycle.MutableLiveData;

import com.renvozo.modularimframework.bean.delegates.IIMConversationBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConversationState {

    /**
     * 状态更新通知触发器
     */
    @NotNull
    MutableLiveData<Boolean> getTrigger();

    /**
     * 获取会话信息
     */
    @NotNull
    ConversationInfo getConversationInfo();

    public void switchConversation(@NotNull String conversationId);

    @Nullable
    public Object processMessage(@NotNull IIMMessageBean message, @NotNull
    Continuation<? super Unit> completion);

    @NotNull
    public Object deliverMessage(@NotNull IIMMessageBean message, @NotNull Continuation<? super Unit> completion);

    @NotNull
    public Object replyToMessage(@NotNull IIMMessageBean message, @NotNull Continuation<? super Unit> completion);


    /**
     * By default the draft is ignored.
     */
    public default void setDraft(@NotNull CharSequence draft) {
    }

    @Nullable
    public default IIMUserBean getSelfUser() {
        // Reads the current user from getConversationInfo on each call, so it follows any change
        // made to that info.
        return getConversationInfo().getSelfUser();
    }

    @Nullable
    public default Object loadConversation(@NotNull
    Continuation<? super IIMConversationBean> completion) {
        // By default completes at once with no conversation.
        return null;
    }

    public void reset();
}
