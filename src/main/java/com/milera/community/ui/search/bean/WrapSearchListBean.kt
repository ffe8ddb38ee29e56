package com.milera.community.ui.search.bean

import androidx.annotation.Keep
import com.milera.community.bean.CoolFriendBean
import com.milera.community.feed.bean.CardCommonBean

@Keep
data class WrapSearchListBean(
    val coolListBean: List<CoolFriendBean>?,
    val designServiceListBean: List<DesignServiceBean>?,
    val folderListBean: List<CardCommonBean>?,
    val imageListBean: List<ImageBean>?,
    val contentListBean: List<CardCommonBean>?
) {
    /**
     * Null and empty lists count alike; true only when all five checked lists have no items.
     */
    fun isEmpty(): Boolean {
        return coolListBean.isNullOrEmpty() && designServiceListBean.isNullOrEmpty() && folderListBean.isNullOrEmpty() && imageListBean.isNullOrEmpty()
                && contentListBean.isNullOrEmpty()
    }
}
