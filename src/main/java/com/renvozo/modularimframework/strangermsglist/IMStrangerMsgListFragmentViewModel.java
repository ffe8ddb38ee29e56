/*
 * Holds the live, paged conversation list for the stranger message box. A Boolean trigger drives a
 * switchMap: each value set on it asks StrangerConversationMapper, built with this ViewModel, for
 * a fresh paging source that observers then follow. The trigger starts as true, so the first
 * source is built once the list is observed.
 */
package com.renvozo.modularimframework.strangermsglist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;

import app.im.stranger.StrangerConversationMapper;

import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;

/**
 * @describe 陌生人消息箱列表对应的ViewModel
 */
public final class IMStrangerMsgListFragmentViewModel extends ViewModel {

    /**
     * Ignores the requested class and always builds this ViewModel, so use it only when requesting
     * IMStrangerMsgListFragmentViewModel.
     */
    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T)new IMStrangerMsgListFragmentViewModel();
        }
    }


    // 保存数据的trigger
    public final MutableLiveData<Boolean> trigger = new MutableLiveData<>(true);

    public final LiveData<PagingData<IIMConversationDBView>> conversationList;

    public IMStrangerMsgListFragmentViewModel() {
        /*
         * 陌生人消息箱列表的实时数据源
         */
        conversationList = (LiveData<PagingData<IIMConversationDBView>>) (LiveData) Transformations.switchMap(trigger, new StrangerConversationMapper(this));
        new MutableLiveData<>(0);
    }
}
