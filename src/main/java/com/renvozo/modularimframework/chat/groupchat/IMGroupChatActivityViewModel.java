/*
 * Backs the group chat screen by forwarding every ConversationState call to a
 * GroupConversationState built at construction. Message delivery, replies, processing,
 * conversation info, reset and switching go to its ChatAbilityImpl field state, and the trigger
 * LiveData comes from its trigger field. The Continuation-taking methods are Kotlin suspend
 * functions seen from Java, and their Object result is handed back unchanged.
 */
package com.renvozo.modularimframework.chat.groupchat;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.im.privatechat.ChatAbilityImpl;
import app.im.privatechat.GroupConversationState;
import im.modular.conversation.api.ConversationInfo;
import im.modular.conversation.api.ConversationState;

import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Objects;

public final class IMGroupChatActivityViewModel extends ViewModel implements ConversationState {
    public final GroupConversationState groupState;

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a view model with a null group and a null
            // conversation group id; the unchecked cast only fails where the caller uses the
            // result as another type.
            return (T) new IMGroupChatActivityViewModel(null, null);
        }
    }

    public IMGroupChatActivityViewModel(GroupRelationshipBean group, String conversationGroupId) {
        GroupConversationState state = new GroupConversationState(group, conversationGroupId);
        this.groupState = state;
    }

    @Override
    public Object deliverMessage(IIMMessageBean message, Continuation<? super Unit> continuation) {
        ChatAbilityImpl chatAbility = groupState.state;
        // Fails fast with NullPointerException if the state holds no ability, before any message
        // work starts.
        Objects.requireNonNull(chatAbility);
        // Returns whatever deliverMessage returns, which may be the coroutine suspension marker.
        return chatAbility.deliverMessage(message, continuation);
    }

    @Override
    public ConversationInfo getConversationInfo() {
        return groupState.state.conversationInfo;
    }

    @Override
    public void reset() {
        groupState.state.reset();
    }

    @Override
    public void switchConversation(String conversationId) {
        groupState.state.switchConversation(conversationId);
    }

    @Override
    public MutableLiveData<Boolean> getTrigger() {
        return groupState.trigger;
    }

    @Override
    public Object replyToMessage(IIMMessageBean message, Continuation<? super Unit> continuation) {
        ChatAbilityImpl chatAbility = groupState.state;
        Objects.requireNonNull(chatAbility);
        return chatAbility.replyToMessage(message, continuation);
    }

    @Override
    public Object processMessage(IIMMessageBean message, Continuation<? super Unit> continuation) {
        // No explicit null check here; a null state still throws, but from the call itself.
        return groupState.state.processMessage(message, continuation);
    }
}
