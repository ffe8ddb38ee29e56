package app.search.helper

import com.blankj.utilcode.util.LogUtils

fun SearchFiltrateDataHelper.addFieldOptions() {
    for (option in allOptions) { //handles each option
        LogUtils.dTag("SearchFiltrateDataHelper_TAG", "assembleOption... bean: $option")
        // Keys not listed here are ignored, and one option may be copied into several target
        // lists.
        when (option.key) {
            "recommend_level" -> {
                copyOptionInto(option, workOptions)

                copyOptionInto(option, imageOptions)
            }
            "time" -> {
                copyOptionInto(option, workOptions)
                copyOptionInto(option, imageOptions)
            }
            "type" -> {
                copyOptionInto(option, collectOptions)
            }
            "has_video" -> {
                copyOptionInto(option, workOptions)
            }
            "obj_type" -> {
                copyOptionInto(option, workOptions)
            }
            "cate_id" -> {
                val list = searchOptions
                // Without search categories the cate_id option is skipped, so no target list
                // receives it.
                if (list.isEmpty()) {
                    continue
                }
                // This changes the option held in allOptions itself, before the copies are made.
                option.list.addAll(list)
                copyOptionInto(option, workOptions)
                copyOptionInto(option, imageOptions)
                copyOptionInto(option, payDesignOptions)
            }
        }
    }
}
