/*
 * ViewModel that supplies the conversation list as LiveData of PagingData. conversationList is
 * rebuilt through ConversationPagingMapper whenever trigger receives a value. It also asks the
 * message repository for the stranger conversation list and caches it in this model's scope.
 * Factory creates it with no arguments.
 */
package com.renvozo.modularimframework.messagelist;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;

import app.im.messagelist.ConversationPagingMapper;

import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;

import kotlin.jvm.internal.Intrinsics;

public final class IMMessageListFragmentViewModel extends ViewModel
{
	/**
	 * Starting with TRUE gives switchMap a value at once, so the mapper runs as soon as
	 * conversationList has an active observer. Setting trigger again swaps in a new paging source.
	 */
	public final MutableLiveData<Boolean> trigger = new MutableLiveData(Boolean.TRUE);

	public final LiveData<PagingData<IIMConversationDBView>> conversationList;

	public boolean needsReload;

	public IMMessageListFragmentViewModel(){
		// The mapper is given this view model and turns each trigger value into the LiveData that
		// conversationList then follows.
		LiveData map = Transformations.switchMap(trigger, new ConversationPagingMapper(this));
		Intrinsics.checkNotNullExpressionValue(map, "switchMap(trigger) {\n   \u2026)\n            }\n        }");
		this.conversationList = (LiveData<PagingData<IIMConversationDBView>>)map;
		LiveData<PagingData<IIMConversationDBView>> strangerConversationList = IMHelper.INSTANCE.getMessageRepository().getStrangerConversationList();
		// The repository may return null, in which case no caching happens.
		if (strangerConversationList != null) {
            PagingLiveData.cachedIn(strangerConversationList, this);
        }
		new MutableLiveData<>(Integer.valueOf(0));
	}

	public final static class Factory extends ViewModelProvider.NewInstanceFactory{
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass){
            // modelClass is only null-checked. A new IMMessageListFragmentViewModel is returned
            // cast to T whatever class is asked for.
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            IMMessageListFragmentViewModel viewmodel = new IMMessageListFragmentViewModel();
            return (T) viewmodel;
        }
    }
}
