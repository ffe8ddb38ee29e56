/*
 * Adds two lazily created LiveData holders to PublishCheckViewModel, one for untyped wrapped
 * results and one for integer results. Nothing here writes to them.
 */
package com.milera.community.ui.mine.vm

import androidx.lifecycle.MutableLiveData
import com.milera.community.ui.publish.vm.PublishCheckViewModel
import com.milera.core.net.WrapResponse

/**
 * @description 合辑相关
 */
class MineCompositionViewModel: PublishCheckViewModel() {


    val objectResultLiveData by lazy { MutableLiveData<WrapResponse<Any>>() }

    val integerResultLiveData by lazy { MutableLiveData<WrapResponse<Int>>() }


}
