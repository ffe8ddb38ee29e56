/*
 * Maps a Boolean input to the stranger conversation paging LiveData from the message repository.
 * It caches that LiveData in the view model's scope with PagingLiveData.cachedIn, so the loaded
 * pages live as long as the view model. The input is cast to Boolean, so any other type throws,
 * but its value does not change the result. It returns null when the repository provides no list.
 */
package app.im.stranger;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;
import com.renvozo.modularimframework.strangermsglist.IMStrangerMsgListFragmentViewModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * 陌生人列表数据处理类
 */
public final class StrangerConversationMapper implements Function {
    /**
     * Supplies the ViewModel whose scope owns the paging cache.
     */
    public final IMStrangerMsgListFragmentViewModel viewModel;

    public StrangerConversationMapper(IMStrangerMsgListFragmentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final Object apply(Object obj) {
        IMStrangerMsgListFragmentViewModel model = this.viewModel;
        Boolean result = (Boolean) obj;
        Intrinsics.checkNotNullParameter(model, "this$0");
        LiveData<PagingData<IIMConversationDBView>> strangerConversationList = IMHelper.INSTANCE.getMessageRepository().getStrangerConversationList();
        if (strangerConversationList != null) {
            return PagingLiveData.cachedIn(strangerConversationList, model);
        }
        return null;
    }
}
