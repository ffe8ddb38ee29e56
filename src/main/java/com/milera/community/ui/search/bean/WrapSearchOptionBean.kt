/*
 * Turns a JSON array of filter options into one titled group of SearchOptionBean entries for a
 * single filter key, with checkedIndex tracking the chosen entry. parseOptions builds the group,
 * and copy swaps in a new option list.
 */
package com.milera.community.ui.search.bean

import android.text.TextUtils
import androidx.annotation.Keep
import com.blankj.utilcode.util.GsonUtils
import org.json.JSONArray
import org.json.JSONException

@Keep
data class WrapSearchOptionBean(
    val title: String,
    val key: String,
    val list: List<SearchOptionBean>,
    val descTip: OptionDescriptionBean? = null
) {
    /**
     * Declared in the body, so it is left out of equals, hashCode and the generated copy, and it
     * starts at 0.
     */
    var checkedIndex: Int = 0
    /**
     * The result keeps title and key, but it has no descTip and its checkedIndex is back to 0.
     */
    fun copy(beans: List<SearchOptionBean>): WrapSearchOptionBean {
        return WrapSearchOptionBean(title, key, beans)
    }

    override fun toString(): String {
        return "WrapSearchOptionBean(title='$title', key='$key', list=$list, checkedIndex=$checkedIndex)"
    }

    companion object {
        const val KEY_OBJ_TYPE = "obj_type"
        const val KEY_CATE_ID = "cate_id"
        const val KEY_CATEID = "cateId"
        const val KEY_TIME = "time"
        const val KEY_TYPE = "type"
        const val KEY_HAS_VIDEO = "has_video"
        const val KEY_RECOMMEND_LEVEL = "recommend_level"

        @Throws(JSONException::class)
        fun parseOptions(key: String, array: JSONArray?): WrapSearchOptionBean? {
            if (array == null ||
                TextUtils.isEmpty(key)) return null

            val list = ArrayList<SearchOptionBean>()
            for (index in 0 until array.length()) {
                // Each element must be a JSON object, or getJSONObject throws JSONException.
                val bean = GsonUtils.fromJson(array.getJSONObject(index).toString(), SearchOptionBean::class.java)
                list.add(bean)
            }
            val title = when (key) {
                // Both category keys need at least one option. With an empty array the title stays
                // empty, so the method returns null, as it does for any unknown key.
                KEY_CATE_ID, KEY_CATEID -> if (list.isNotEmpty()) "领域" else ""
                KEY_OBJ_TYPE -> "类型"
                KEY_TYPE -> "媒体类型"
                KEY_HAS_VIDEO -> "媒体类型"
                KEY_TIME -> "发布时间"
                KEY_RECOMMEND_LEVEL -> "级别"
                else -> ""
            }
            if (TextUtils.isEmpty(title)) return null

            return WrapSearchOptionBean(title, key, list)
        }
    }
}
