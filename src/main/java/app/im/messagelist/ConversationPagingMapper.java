/*
 * Picks the paged conversation list for the message list view model. Each call reads the login
 * state and takes either the logged-in or the logged-out list from the message repository. The
 * input value is not read.
 */
package app.im.messagelist;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;
import com.renvozo.modularimframework.lotus.IMMessageRepository;
import com.renvozo.modularimframework.messagelist.IMMessageListFragmentViewModel;

public final class ConversationPagingMapper implements Function {
    public final IMMessageListFragmentViewModel this$0;

    public ConversationPagingMapper(IMMessageListFragmentViewModel this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final Object apply(Object it) {
        IMMessageListFragmentViewModel this$0 = this.this$0;

        IMHelper helper = IMHelper.INSTANCE;
        boolean userIsLogin = helper.getStatistics().userIsLogin();
        IMMessageRepository repository = helper.getMessageRepository();
        // 已登录与未登录使用不同的会话列表
        LiveData<PagingData<IIMConversationDBView>> conversationList = userIsLogin
                ? repository.getConversationList()
                : repository.getUnLoginConversationList();
        // cachedIn ties the paging cache to the view model, so observers share the loaded pages; a
        // null list from the repository makes this return null.
        return conversationList == null ? null : PagingLiveData.cachedIn(conversationList, this$0);
    }
}
