/*
 * Extends ConversationState with a live message list, a refresh call, the current user and the
 * conversation ID.
 */
package im.modular.conversation.api;

import androidx.lifecycle.LiveData;

import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMUserBean;

import java.util.List;

/**
 * 数据源接口
 */
public interface ConversationDataSource extends ConversationState {

    LiveData<List<IIMMessageBean>> getMessagesLiveData();

    void refresh();

    IIMUserBean getCurrentUser();

    String getConversationId();
}
