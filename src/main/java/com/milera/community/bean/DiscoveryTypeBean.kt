/*
 * Describes a category with its parent id and optional nested sub-categories; Gson fills parentId
 * from the JSON key "parent".
 */
package com.milera.community.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DiscoveryTypeBean(
        val id: Int,
        val name: String,
        val nameEn: String,
        @SerializedName("parent")
        val parentId: Int,
        val subCateList: List<DiscoveryTypeBean>?
) {
    /**
     * Copies the child list shallowly, turning null into an empty list; the child objects
     * themselves stay shared.
     */
    fun copy(): DiscoveryTypeBean {
        val subCateListCopy = ArrayList<DiscoveryTypeBean>()
        subCateList?.let { subCateListCopy.addAll(it) }
        return DiscoveryTypeBean(id, name, nameEn, parentId, subCateListCopy)
    }
}
