/*
 * Sorts each option in SearchFilterDataHelper.allOptions into the tab lists it belongs to by key,
 * handing it to copyOptionInto once per target list. An option whose key matches no case here goes
 * to no list. The "cate_id" option is first given the entries of searchOptions, so those must
 * already be loaded; otherwise it is skipped.
 */
package app.search.helper

import com.blankj.utilcode.util.LogUtils
import com.milera.community.ui.search.bean.SearchOptionBean

fun SearchFilterDataHelper.addFieldOptions() {
    for (option in SearchFilterDataHelper.allOptions) { //handles each option
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "assembleOption... bean: $option")
        when (option.key) {
            "recommend_level" -> {
                copyOptionInto(option, SearchFilterDataHelper.workOptions)

                copyOptionInto(option, SearchFilterDataHelper.imageOptions)
            }
            "time" -> {
                copyOptionInto(option, SearchFilterDataHelper.workOptions)
                copyOptionInto(option, SearchFilterDataHelper.imageOptions)
            }
            "type" -> {
                copyOptionInto(option, SearchFilterDataHelper.collectOptions)
            }
            "has_video" -> {
                copyOptionInto(option, SearchFilterDataHelper.workOptions)
            }
            "obj_type" -> {
                copyOptionInto(option, SearchFilterDataHelper.workOptions)
            }
            "cate_id" -> {
                val list = SearchFilterDataHelper.searchOptions
                // With no categories the option would offer no choices, so it is left out of every
                // list.
                if (list.isEmpty()) {
                    continue
                }
                (option.list as MutableList<SearchOptionBean>).addAll(list)
                copyOptionInto(option, SearchFilterDataHelper.workOptions)
                copyOptionInto(option, SearchFilterDataHelper.imageOptions)
                copyOptionInto(option, SearchFilterDataHelper.payDesignOptions)
            }
        }
    }
}
