package com.milera.community.ui.image.bean

import androidx.annotation.Keep

/**
 * 图片查看页面的配置
 * @param [displayTotalCount] 是否显示图片总数量
 * @param [mSource] 来源
 * @param [displaySeeDetails] 是否显示查看详情
 * @param [displayPictureSearchPicture] 是否显示显示搜索图片
 * @param [displayAnnotation] 是否显示标注
 * @param [allowLongClick] 是否长按弹出菜单
 */
@Keep
data class ElleVexConfig(
    val displayTotalCount: Boolean = false,
    val mSource: Int = 0,
    val displaySeeDetails: Boolean = false,
    val displayPictureSearchPicture: Boolean = true,
    val displayAnnotation: Boolean = false,
    val allowLongClick: Boolean = true
)
