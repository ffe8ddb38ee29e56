package com.milera.community.ui.image.bean

import androidx.annotation.Keep

/**
 * @param [images] 要查看的图片集合.
 * @param [selectIndex] 要显示的索引.
 * @param [anchor] 查看大图前的可视位置.
 * @param [config] 配置项.
 * @param [share] 分享.
 */
@Keep
data class ImageSeeBean(
    val images: MutableList<Image>,
    val selectIndex: Int = 0,
    var anchor: Anchor? = null,
    var config: ElleVexConfig? = null,
    var share: ShareInfo? = null
)
