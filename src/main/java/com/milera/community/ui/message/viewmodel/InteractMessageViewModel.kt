/*
 * Fetches a member's message badge and exposes the wrapped response as LiveData.
 */
package com.milera.community.ui.message.viewmodel

import androidx.lifecycle.MutableLiveData
import app.message.request.MessageBadgeRequest
import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.message.bean.MessageBadgeEntity
import com.milera.core.net.WrapResponse

class InteractMessageViewModel : CommonVM() {

	//消息数
	val badgeResult = MutableLiveData<WrapResponse<MessageBadgeEntity>>()

	/**
	 * 加载消息角标
	 */
	fun loadMessageBadge(memberId: Int) {
		fetchDataSilent(MessageBadgeRequest(memberId)) {
			// postValue can be called off the main thread, and quick successive posts may deliver
			// only the last value.
			badgeResult.postValue(it)
		}
	}

}
