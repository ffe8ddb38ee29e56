/*
 * Backs the private chat screen as both conversation session and data source, delegating each call
 * to one PrivateChatAbilityImpl. The factory reads the chat partner, the partner id and the
 * unfollow flag from the launching Intent and passes them to the constructor, which keeps the
 * partner bean in user and builds the ability from them. getMessageList and reload are aliases of
 * getMessagesLiveData and reset. Suspend-style methods return the ability's Object result
 * unchanged, possibly a suspension marker.
 */
package com.renvozo.modularimframework.chat.privatechat;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.im.privatechat.ChatAbilityImpl;
import app.im.privatechat.PrivateChatAbilityImpl;
import im.modular.conversation.api.ConversationInfo;
import im.modular.conversation.api.ConversationDataSource;
import im.modular.conversation.session.ConversationSession;

import com.renvozo.modularimframework.bean.delegates.IIMConversationBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Objects;

public class IMPrivateChatActivityViewModel extends ViewModel implements ConversationSession, ConversationDataSource {
    public final PrivateChatAbilityImpl ability;
    public final IIMUserBean user;

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final Intent intent;

        public Factory(Intent intent) {
            this.intent = intent;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            Intent intent = this.intent;
            boolean isFromUnfollow = false;
            String chatWithUserId;
            boolean isRedirectScript;
            IIMUserBean chatUser;
            // Without an Intent the id is the empty string, the partner is null and both flags are
            // false.
            if (intent != null) {
                // Null when the extra is absent; a ClassCastException if it holds a Serializable
                // of another type.
                chatUser = (IIMUserBean) intent.getSerializableExtra("KEY_USER_CHAT_WITH");
                isFromUnfollow = intent.getBooleanExtra("KEY_IS_FROM_UNFOLLOW", false);
                isRedirectScript = intent.getBooleanExtra("KEY_IS_REDIRECT_SCRIPT", false);
                // A missing id extra falls back to -1, so the id becomes the string "-1" rather
                // than empty; an extra of 42 gives "42".
                chatWithUserId = String.valueOf(intent.getLongExtra("KEY_USER_ID_CHAT_WITH", -1L));
            } else {
                chatWithUserId = "";
                chatUser = null;
                isRedirectScript = false;
            }
            // modelClass is not consulted; this factory only ever yields this view model type.
            return (T) new IMPrivateChatActivityViewModel(chatWithUserId, chatUser, isFromUnfollow, isRedirectScript);
        }
    }

    public IMPrivateChatActivityViewModel(String chatWithUserId, IIMUserBean chatUser, boolean isFromUnfollow, boolean isRedirectScript) {
        this.user = chatUser;
        // The partner bean is both kept in user and handed to the ability along with the id and
        // the unfollow flag.
        this.ability = new PrivateChatAbilityImpl(chatWithUserId, chatUser, isFromUnfollow);
    }


    @Override
    public IIMUserBean getSelfUser() {
        return this.ability.getSelfUser();
    }

    @Override
    public Object loadConversation(Continuation<? super IIMConversationBean> continuation) {
        // The wildcard continuation is cast to the exact type the ability takes; generics are
        // erased, so the cast does no runtime check.
        return this.ability.loadConversation((Continuation<IIMConversationBean>) continuation);
    }

    @Override
    public void setDraft(CharSequence charSequence) {
        this.ability.setDraft(charSequence);
    }

    @Override
    public String getConversationId() {
        return this.ability.getConversationId();
    }

    @Override
    public LiveData<List<IIMMessageBean>> getMessagesLiveData() {
        return this.ability.getMessagesLiveData();
    }

    public LiveData<List<IIMMessageBean>> getMessageList() {
        // Returns the same LiveData as getMessagesLiveData, so observers of either see one stream.
        return getMessagesLiveData();
    }

    @Override
    public IIMUserBean getCurrentUser() {
        return this.ability.getCurrentUser();
    }

    @Override
    public void reset() {
        this.ability.reset();
    }

    public void reload() {
        // Same effect as reset: the ability's reset is the only call made.
        reset();
    }

    @Override
    public ConversationInfo getConversationInfo() {
        return ability.getConversationInfo();
    }

    @Override
    public void refresh() {
        this.ability.refresh();
    }

    @Override
    public void switchConversation(String conversationId) {
        this.ability.switchConversation(conversationId);
    }

    @Override
    public MutableLiveData<Boolean> getTrigger() {
        return ability.getTrigger();
    }

    @Override
    public Object replyToMessage(IIMMessageBean iMessage, Continuation<? super Unit> continuation) {
        return this.ability.replyToMessage(iMessage, continuation);
    }

    @Override
    public Object processMessage(IIMMessageBean iMessage, Continuation<? super Unit> continuation) {
        return this.ability.processMessage(iMessage, continuation);
    }

    @Override
    public Object deliverMessage(IIMMessageBean iMessage, Continuation<? super Unit> continuation) {
        return this.ability.deliverMessage(iMessage, continuation);
    }
}
