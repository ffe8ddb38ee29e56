/*
 * Switch function behind GroupConversationState.pagedMessages. For each trigger value, whatever it
 * is, it reloads the current user into the state's ChatAbilityImpl and returns the repository's
 * message list for the group's conversation ID.
 */
package app.im.privatechat;

import androidx.arch.core.util.Function;

import app.misc.util.AppUtils3;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mapper类，用于处理群聊消息列表的转换。
 *
 * <p>实现Function接口，用于将输入的布尔值转换为群聊消息的LiveData对象。</p>
 * */
public final class GroupMessageListMapper implements Function {
    public final GroupConversationState this$0;

    public GroupMessageListMapper(GroupConversationState this$0) {
        this.this$0 = this$0;
    }

    /**
     * 将布尔值转换为群聊消息的LiveData对象。
     *
     * @param it 用于触发消息列表更新的布尔值。
     * @return 返回群聊消息的LiveData对象。
     */
    @Override
    public final Object apply(Object it) {
        GroupConversationState this$0 = this.this$0;

        // 判断this$0不能为null，否则抛出异常
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        // 获取当前用户信息并写入状态
        IMHelper helper = IMHelper.INSTANCE;
        // Refreshed on every trigger change, before the new list is fetched, so selfUser is
        // current whenever observers get a new list.
        IIMUserBean selfUser = helper.getFriendsRepository().getUserInfo(helper.getUserKey(), true);
        this$0.state.selfUser = selfUser;

        // 根据群聊ID获取消息列表并作为返回值
        return helper.getMessageRepository().getMessageListWithConversationId(this$0.conversationGroupId);
    }
}
