package com.milera.community.ui.image.bean

import androidx.annotation.Keep
import com.milera.community.ui.share.bean.ShareWorkEntity

/**
 * @param [shareUrl] 分享链接
 * @param [productId] 作品id
 * @param [objectType] 作品类型
 * @param [urlBig] 分享图
 * @param [title] 标题
 * @param [creatorId] 作者id
 * @param [creatorName] 作者昵称
 * @param [poster] 海报分享信息
 */
@Keep
data class ShareInfo(
    val shareUrl: String = "",
    val productId: String = "",
    val objectType: Int = -1,
    val urlBig: String = "",
    val title: String = "",
    val creatorId: String = "",
    val creatorName: String = "",
    val poster: ShareWorkEntity
) {
    /**
     * True only when shareUrl, urlBig and title are all non-empty, so their empty defaults block
     * sharing. Ids, objectType and poster are not checked.
     */
    fun canGoToShare(): Boolean {
        var state = false
        try {
            if (shareUrl.isNotEmpty() && urlBig.isNotEmpty() && title.isNotEmpty()) {
                state = true
            }
        } catch (e: Exception) {
        }
        return state
    }
}
