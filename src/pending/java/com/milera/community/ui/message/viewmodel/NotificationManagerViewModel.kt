package com.milera.community.ui.message.viewmodel

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.core.net.WrapResponse
import common.mvvm.model.BaseModel

/**
 * The message notification settings page: reads and saves the switches (messages/settings).
 */
class NotificationManagerViewModel : CommonVM() {

    /** Sends [model]'s request without a loading state; [handler] gets the answer. */
    fun <T> execute(model: BaseModel<T>, handler: (WrapResponse<T>) -> Unit) {
        fetchDataSilent(model, handler)
    }
}
