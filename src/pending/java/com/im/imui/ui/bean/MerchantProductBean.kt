package com.im.imui.ui.bean

import androidx.annotation.Keep
import c.l.c.z.b_2

/**
 * Fields without a b_2 string keep their defaults when not supplied, such as a 300 by 400 size and
 * fromType 4.
 */
@Keep
data class MerchantProductBean(
    val uid: String? = null,
    @b_2("good_id") val goodId: String? = null,
    @b_2("name") val productName: String? = null,
    @b_2("cover_pic") val coverPic: String? = null,
    var width: Int=300,
    var height: Int=400,
    var price: String="",
    var currency: String="",
    @b_2("from_type") var fromType: Int=4,
    @b_2("share_title")  var shareTitle: String="",
    @b_2("share_content")  var shareContent: String="",
    @b_2("share_link")  var shareLink: String="",
)
