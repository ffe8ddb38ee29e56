package com.renvozo.modularimframework.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 聊天消息文本链接的参数
 *
 * @property linkId 文本链接元素的id
 * @property url 文本链接的url地址
 * @property title 文本链接的标题
 * @property type 文本链接的类型
 *
 */
@Parcelize
data class IMTextLinksParam(
    var linkId: Long,
    var url: String,
    var title: String,
    var type: String
) : Parcelable
