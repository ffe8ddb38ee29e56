/*
 * Loads a paged ranking board list and posts each wrapped page to boardLiveData; handleBundle
 * supplies the object type and id that the request needs.
 */
package com.milera.community.ui.dialog.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import app.community.request.RankingBoardList

import com.milera.common.mvvm.viewmodel.CommonVM
import com.milera.community.ui.dialog.bean.RankingBoardListBean
import com.milera.core.net.WrapListResponse

class RankingBoardViewModel : CommonVM(){

    val boardRequest = RankingBoardList()

    val boardLiveData by lazy { MutableLiveData<WrapListResponse<RankingBoardListBean>>() }

    var objectType:String = ""

    var id = ""

    override fun handleBundle(savedStateBundle: Bundle?) {
        savedStateBundle?.apply {
            objectType = getString("INTENT_KEY_OBJECT_TYPE") ?: ""
            id = getString("INTENT_KEY_ID") ?: ""
        }
    }

    fun loadRanking(isRefresh: Boolean) {
        // The request fields are set again on every load, so the values from handleBundle must
        // arrive first: objectType goes into keyword and id into sortOrder.
        boardRequest.keyword = objectType
        boardRequest.sortOrder = id
         fetchListData(boardRequest,isRefresh,false){
             boardLiveData.postValue(it)
         }
    }
}
