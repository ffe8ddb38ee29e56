/*
 * Keeps the state for a ZallaDor dialog: the receiver user ids, goods id and demand id, plus an
 * edit flag read from the bundle. It also holds the modified flag, three request objects, and
 * LiveData channels for submit, result, text, parse, detail and plain string responses. No request
 * is started here; the helpers and LiveData are public for callers to run and observe.
 */
package com.milera.community.ui.dialog.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import app.community.request.ZallaDorSave
import app.community.request.ZallaDorSubmit
import app.community.request.PathRequest

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean
import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean
import com.milera.community.ui.dialog.bean.ParseDemandContentBean
import com.milera.core.net.WrapResponse

class ZallaDorViewModel : CommonVM() {

    val submitLiveData by lazy { MutableLiveData<ZallaDorSubmitBean>() }

    val resultLiveData by lazy { MutableLiveData<WrapResponse<String>>() }
    val textLiveData by lazy { MutableLiveData<String>() }
    val parseLiveData by lazy { MutableLiveData<WrapResponse<ParseDemandContentBean>>() }
    /**
     * Kept private and handed out only through getResponseLiveData, which Java callers see under
     * the name obtainResponseLiveData.
     */
    private val responseLiveData by lazy { MutableLiveData<WrapResponse<String>>() }

    /**
     * 需求详情
     */
    val detailLiveData by lazy { MutableLiveData<WrapResponse<ZallaDorDetailsBean>>() }

    /**
     * 需求是否修改
     */
    var modified: Boolean = false

    /**
     * Starts as true and stays true when the bundle lacks the edit key.
     */
    var enableEdit: Boolean = true

    /**
     * 用户ID
     */
    var receiveZUid: String = ""
    var receiveMUid: String = ""

    /**
     * 商品ID
     */
    var goodsId: String = ""

    /**
     * demand id
     */
    var demandId: String = ""

    /**
     * The three request objects are created eagerly with the ViewModel, unlike the lazily built
     * LiveData fields.
     */
    val uploadHelper: PathRequest = PathRequest()

    val contactHelper: ZallaDorSave = ZallaDorSave()

    val priceHelper: ZallaDorSubmit = ZallaDorSubmit()

    /**
     * 获取响应的liveData
     */
    @JvmName("obtainResponseLiveData")
    fun getResponseLiveData(): MutableLiveData<WrapResponse<String>> = responseLiveData

    override fun handleBundle(savedStateBundle: Bundle?) {
        savedStateBundle?.apply {
            // Each missing key yields an empty string, so a partial bundle still leaves every id
            // non-null and equal to its field default.
            receiveZUid = getString("INTENT_KEY_RECEIVE_Z_UID", "")
            receiveMUid = getString("INTENT_KEY_RECEIVE_M_UID", "")
            goodsId = getString("INTENT_KEY_GOODS_ID", "")
            enableEdit = getBoolean("INTENT_KEY_ENABLE_EDIT", true)
            demandId = getString("INTENT_KEY_DEMAND_ID", "")
        }
    }
}
