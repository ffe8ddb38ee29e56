/*
 * Holds one category with its optional child list, and turns it into a childless copy or a
 * DiscoveryTypeBean.
 */
package com.milera.community.ui.dialog.bean

import android.text.TextUtils

import androidx.annotation.Keep

import com.milera.community.bean.DiscoveryTypeBean

/**
 * 所有类型列表
 */
@Keep
data class AllTypeBean(
    val id: Int,
    var parentId: Int,
    val name: String,
    val nameEn: String,
    var focus: Boolean,
    var parentName: String = "",
    var subCateList: MutableList<AllTypeBean>? = null,
) {
    /**
     * Builds a new bean with subCateList set to null, so the copy never shares or carries
     * children; focus is copied by its value at the time of the call.
     */
    fun copy(): AllTypeBean {
        return AllTypeBean(
            this.id,
            this.parentId,
            this.name,
            this.nameEn,
            this.focus,
            if (TextUtils.isEmpty(this.parentName)) "" else this.parentName,
            null
        )
    }

    /**
     * Passes parentId after nameEn and null as the last argument; parentName, focus and
     * subCateList are not carried over.
     */
    fun covert2DiscoveryTypeBean(): DiscoveryTypeBean {
        return DiscoveryTypeBean(
            this.id,
            this.name,
            this.nameEn,
            this.parentId,
            null
        )
    }
}
