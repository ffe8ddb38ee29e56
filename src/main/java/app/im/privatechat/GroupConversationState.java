/*
 * Holds the state of one group conversation: a ChatAbilityImpl that does the message work, a
 * ConversationInfo describing the group, and a paged message list. The constructor resolves the
 * group ID, preferring the group bean's ID over the passed one. It fills the info and starts a
 * background refresh when no group bean was given. Each value set on trigger makes
 * GroupMessageListMapper reload the current user and the message list for conversationGroupId. The
 * ConversationState methods forward to the ChatAbilityImpl.
 */
package app.im.privatechat;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.PagingData;

import app.base.util.ViewUtils;
import app.im.helper.ImCoroutineScope;
import im.modular.conversation.api.ConversationInfo;
import im.modular.conversation.api.ConversationState;

import com.renvozo.modularimframework.IMConversationTypeEnum;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.delegates.IIMGroupBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupConversationState implements ConversationState {

    // 存储群聊信息
    @Nullable
    public GroupRelationshipBean group;

    // 群聊ID文本，可能为null
    public final String groupIdText;
    // 存储群聊ID
    public final String conversationGroupId;
    @NotNull
    public final ChatAbilityImpl state;

    // 状态触发器
    @NotNull
    public final MutableLiveData<Boolean> trigger;

    // 群聊消息列表，trigger 每次变化时经 GroupMessageListMapper 重新获取
    @NotNull
    public final LiveData<PagingData<IIMMessageDBView>> pagedMessages;

    public GroupConversationState(@Nullable GroupRelationshipBean group, @Nullable String conversationGroupId) {
        this.group = group;
        this.state = new ChatAbilityImpl();
        String idText;
        // A group bean wins: its ID replaces the passed one, so a bean with ID 42 and a passed "7"
        // give "42".
        if (this.group != null) {
            idText = String.valueOf(this.group.getId());
            if (idText != null) {
                conversationGroupId = idText;
            }
        }

        this.groupIdText = conversationGroupId;
        // The info copies the group and the IDs once, here; later changes to this.group are not
        // seen by it unless setGroup is called on it.
        this.state.conversationInfo = new ConversationInfo() {
            private IIMUserBean user;
            //群信息
            private IIMGroupBean group;
            //当前用户信息
            @Nullable
            private final IIMUserBean selfUser;
            private final String conversationId;

            private final int conversationType;

            {
                this.selfUser = IMHelper.INSTANCE.getStatistics().getSelfUser();
                this.group = GroupConversationState.this.group;
                // String.valueOf turns a null groupIdText into the text "null", so the
                // conversation ID is never null.
                this.conversationId = String.valueOf(GroupConversationState.this.groupIdText);
                this.conversationType = IMConversationTypeEnum.Group.getType();
            }


            @Override
            public IIMUserBean getUser() {
                return this.user;
            }

            @Override
            public void setUser(IIMUserBean user) {
                this.user = user;
            }

            @Override
            public IIMGroupBean getGroup() {
                return this.group;
            }

            @Override
            public void setGroup(IIMGroupBean group) {
                this.group = group;
            }

            @Override
            public String getConversationId() {
                return this.conversationId;
            }

            @Override
            public int getConversationType() {
                return this.conversationType;
            }

            @Override
            public IIMUserBean getSelfUser() {
                return this.selfUser;
            }

            @Override
            public void clearCache() {
            }
        };

        if (this.group == null) {
            // Without a group bean, RefreshGroupBeanKt.refreshGroupBean runs with this state on
            // the shared IM scope; its failures go to that scope's exception handler.
            kotlinx.coroutines.BuildersKt.launch(ImCoroutineScope.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> RefreshGroupBeanKt.refreshGroupBean(this, continuation));
        }

        // Starts at true so the mapper runs as soon as pagedMessages gets an active observer,
        // which happens after the constructor has set conversationGroupId below.
        this.trigger = new MutableLiveData(true);
        // 切换视图模型，获取群聊消息列表的LiveData
        this.pagedMessages = Transformations.switchMap(this.trigger, new GroupMessageListMapper(this));
        new MutableLiveData();

        String groupId = conversationGroupId;
        if (conversationGroupId == null) {
            groupId = "";
        }
        // 用于空检查之后再赋值
        this.conversationGroupId = groupId;
    }


    /**
     * 获取会话信息
     */
    @Override
    @NotNull
    public ConversationInfo getConversationInfo() {
        // Returns whatever info the ChatAbilityImpl currently holds; the constructor set it to the
        // anonymous info above.
        return this.state.conversationInfo;
    }

    @Override
    public void switchConversation(@NotNull String conversationId) {
        // Only the ChatAbilityImpl is told; conversationGroupId and the message list of this
        // object are final and keep their group.
        this.state.switchConversation(conversationId);

    }

    @Override
    @Nullable
    public Object processMessage(@NotNull IIMMessageBean message, @NotNull
    Continuation<? super Unit> completion) {
        // Passes the state's result through, like deliverMessage and replyToMessage.
        return this.state.processMessage(message, completion);
    }

    @Override
    @NotNull
    public Object deliverMessage(@NotNull IIMMessageBean message, @NotNull Continuation<? super Unit> completion) {
        return this.state.deliverMessage(message, completion);
    }

    @Override
    @NotNull
    public Object replyToMessage(@NotNull IIMMessageBean message, @NotNull Continuation<? super Unit> completion) {
        return this.state.replyToMessage(message, completion);
    }


    /**
     * 用于通知聊天消息变化的LiveData
     */
    @Override
    @NotNull
    public MutableLiveData<Boolean> getTrigger() {
        // Callers set a value on it to reload the paged messages through the switchMap.
        return this.trigger;
    }

    @Override
    public void reset() {
        // Delegates to ChatAbilityImpl; the trigger and group fields of this object are left as
        // they are.
        state.reset();
    }
}
