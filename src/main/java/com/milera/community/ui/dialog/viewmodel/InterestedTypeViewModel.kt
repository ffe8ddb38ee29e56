/*
 * Keeps the state for choosing interest types and sends focus or unfocus requests for them.
 * onTypeSelected sends a call to one of two requests, FocusTypes or UnfocusTypes, only when
 * neither is loading. It fills that request's types list and starts it silently with a callback.
 * On empty input or a busy request it posts false to the finished LiveData. typesByParent supplies
 * the full type list when the selected entry has id 0.
 */
package com.milera.community.ui.dialog.viewmodel

import androidx.lifecycle.MutableLiveData

import app.community.dialog.callbacks.FocusTypeCallback
import app.community.dialog.callbacks.TypeFollowCallback
import app.community.request.AllTypeList
import app.community.request.FocusTypes
import app.community.request.UnfocusTypes
import common.mvvm.model.BaseModel

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.feed.bean.TabBean
import com.milera.community.ui.dialog.bean.AllTypeBean

import kotlin.collections.first

/**
 * 感兴趣的领域vm
 */
class InterestedTypeViewModel : CommonVM() {

    /**
     * 获取tab信息的helper
     */
    @get:JvmName("tabHelperLazy")
    private val tabHelper by lazy { AllTypeList() }

    /**
     * 获取分类信息的holder
     */
    @get:JvmName("typeListHolderLazy")
    private val typeListHolder by lazy { FocusTypes() }

    /**
     * 选择领域的holder
     */
    @get:JvmName("currentTypeHolderLazy")
    private val currentTypeHolder by lazy { UnfocusTypes() }

    /**
     * tab的LiveData
     */
    @get:JvmName("tabsLiveDataLazy")
    private val tabsLiveData by lazy { MutableLiveData<List<TabBean>>() }

    /**
     * 分类列表的liveData
     */
    val typeListLiveData by lazy { MutableLiveData<List<AllTypeBean>>() }

    /**
     * 关闭的LiveData
     */
    @get:JvmName("finishedLiveDataLazy")
    private val finishedLiveData by lazy { MutableLiveData<Boolean>() }

    /**
     * 标题LiveData
     */
    @get:JvmName("titleLiveDataLazy")
    private val titleLiveData by lazy { MutableLiveData<String>() }


    /**
     * 当前选中的类型对象
     */
    var currentType: AllTypeBean? = null


    /**
     * Keys are parent ids turned into strings, so a parentId of 12 is read back under "12".
     */
    val typesByParent = HashMap<String, List<AllTypeBean>>()

    fun getTabHelper(): AllTypeList = tabHelper

    fun getTypeListHolder(): FocusTypes = typeListHolder

    fun getTabsLiveData(): MutableLiveData<List<TabBean>> = tabsLiveData

    /**
     * 点击分类
     */
    fun onTypeSelected(typeList: List<AllTypeBean>, sumTypeBean: AllTypeBean) {
        // An empty list starts no request and posts false to the finished LiveData.
        if (typeList.isNullOrEmpty()) {
            getFinishedLiveData().postValue(false)
            return
        }
        val selectedType = typeList.first()
        // The focus flag of the first type in the list picks the path. Focused types go through the
        // unfocus holder, the others through the focus holder.
        if (selectedType.focus) {
            // Both requests are checked, so a new one starts only when neither is in flight;
            // otherwise false is posted to the finished LiveData.
            if (!getCurrentTypeHolder().loading && !getTypeListHolder().loading && !typeList.isNullOrEmpty()) {
                val senType = typeList.first()
                // An id of 0 swaps in every type stored for its parentId; with no entry the holder
                // keeps its previous types, yet the request still runs.
                if (senType.id == 0) {
                    val myType = typesByParent[senType.parentId.toString()]
                    if (myType != null) {
                        getCurrentTypeHolder().types.clear()
                        getCurrentTypeHolder().types.addAll(myType)
                    }
                } else {
                    // For a nonzero id, the selected types are sent with sumTypeBean appended at
                    // the end.
                    val myType = ArrayList<AllTypeBean>()
                    myType.addAll(typeList)
                    myType.add(sumTypeBean)
                    getCurrentTypeHolder().types.clear()
                    getCurrentTypeHolder().types.addAll(myType)
                }
                fetchDataSilent(getCurrentTypeHolder() as BaseModel<Int>, TypeFollowCallback(this))
            } else {
                getFinishedLiveData().postValue(false)
            }
        } else {
            if (!getCurrentTypeHolder().loading && !getTypeListHolder().loading && !typeList.isNullOrEmpty()) {
                val tl = typeList.first()
                // Same id 0 lookup as above, but sumTypeBean is not added to the list here; it is
                // passed to FocusTypeCallback together with the first type.
                val myType = if (tl.id == 0) {
                    typesByParent[tl.parentId.toString()]
                } else {
                    typeList
                }
                if (myType != null) {
                    getTypeListHolder().types.clear()
                    getTypeListHolder().types.addAll(myType)
                }
                // Reached even when the lookup found nothing, so the request then reuses whatever
                // types the holder already had.
                fetchDataSilent(getTypeListHolder() as BaseModel<Int>, FocusTypeCallback(tl, this, sumTypeBean))
            } else {
                getFinishedLiveData().postValue(false)
            }
        }
    }

    fun getTitleLiveData(): MutableLiveData<String> = titleLiveData

    fun getFinishedLiveData(): MutableLiveData<Boolean> = finishedLiveData

    fun getCurrentTypeHolder(): UnfocusTypes = currentTypeHolder
}
