/*
 * Holds a collection's detail page data: its images, raw and formatted counts, header info and
 * cards.
 */
package com.milera.community.ui.collection.bean

import androidx.annotation.Keep
import com.milera.community.feed.bean.card.Card3001Bean
import com.milera.community.ui.search.bean.ImageBean

/**
 * Only list is var, so it can be replaced after construction.
 */
@Keep
data class CollectionDetailsEntity(
    //作品图
    val contentList: ArrayList<ImageBean>,
    //作品数
    val contentTotal: Int,
    //作品数--已格式化
    val contentTotalStr: String,
    //对象
    val topInfo: TopInfo,
    var list: ArrayList<Card3001Bean>,
)
