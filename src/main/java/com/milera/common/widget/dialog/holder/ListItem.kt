/*
 * One clickable list entry: title text, a title color resource id, and a click action that does
 * nothing by default.
 */
package com.milera.common.widget.dialog.holder

import androidx.annotation.Keep
import com.milera.common.R

@Keep
data class ListItem(
        /**
         * 标题文本
         */
        val titleText: String,

        /**
         *  标题的文本的颜色
         */
        val titleColorRes: Int = R.color.color_007aff,

        /**
         * 点击Item的逻辑
         */
        val clickAction: () -> Unit = {})
