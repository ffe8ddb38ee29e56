package com.im.imui.ui.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Fields the JSON does not supply keep their defaults, such as a 300 by 400 size and fromType 4.
 */
@Keep
data class MerchantProductBean(
    val uid: String? = null,
    @SerializedName("good_id") val goodId: String? = null,
    @SerializedName("name") val productName: String? = null,
    @SerializedName("cover_pic") val coverPic: String? = null,
    var width: Int=300,
    var height: Int=400,
    var price: String="",
    var currency: String="",
    @SerializedName("from_type") var fromType: Int=4,
    @SerializedName("share_title")  var shareTitle: String="",
    @SerializedName("share_content")  var shareContent: String="",
    @SerializedName("share_link")  var shareLink: String="",
)
