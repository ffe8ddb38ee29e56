/*
 * Switch function for a private chat. For each trigger value it reloads the current user into the
 * chat delegate, then fetches the message list for a conversation ID that Fnv32Hasher derives from
 * the current user key and chatWithUserId. The input value is not read.
 */
package app.im.privatechat;

import androidx.arch.core.util.Function;

import app.im.trace.Fnv32Hasher;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.jvm.internal.Intrinsics;

public final class UserMessageListMapper implements Function {
    public final PrivateChatAbilityImpl this$0;

    public UserMessageListMapper(PrivateChatAbilityImpl this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Object apply(Object it) {
        PrivateChatAbilityImpl this$0 = this.this$0;

        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // 获取当前用户信息并写入状态
        IMHelper helper = IMHelper.INSTANCE;
        // The same user key is used for both this lookup and the conversation ID below.
        IIMUserBean userInfo = helper.getFriendsRepository().getUserInfo(helper.getUserKey(), true);
        this$0.chatDelegate.selfUser = userInfo;

        // 由双方用户ID得出会话ID，获取消息列表
        return helper.getMessageRepository().getMessageListWithConversationId(Fnv32Hasher.INSTANCE.hash(helper.getUserKey(), this$0.chatWithUserId));
    }
}
