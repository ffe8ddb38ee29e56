/*
 * Holds a paid picture's cover, size, price and share data as Gson reads it from JSON. Annotated
 * fields accept either their camelCase key or the snake_case alternate. Every parameter has a
 * default, so Kotlin generates a no-arg constructor, and absent keys keep those defaults.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * width and height fall back to 300 and 400 when absent; price, currency and uid map only from
 * their own names.
 */
@Keep
data class PayForPictureBean(
    @SerializedName(alternate = arrayOf("cover_pic"), value = "coverPic") var coverPic: String = "",
    var width: Int = 300,
    var height: Int = 400,
    @SerializedName(alternate = arrayOf("from_type"), value = "fromType") var fromType: String = "",
    var price: String = "",
    @SerializedName(alternate = arrayOf("share_title"), value = "shareTitle") var shareTitle: String = "",
    @SerializedName(alternate = arrayOf("share_content"), value = "shareContent") var shareContent: String = "",
    @SerializedName(alternate = arrayOf("share_link"), value = "shareLink") var shareLink: String = "",
    var currency: String = "",
    @SerializedName(alternate = arrayOf("image_type"), value = "imageType") var imageType: Int = 0,
    @SerializedName(alternate = arrayOf("activity_id"), value = "activityId") var activityId: String = "",
    @SerializedName(alternate = arrayOf("good_id"), value = "goodId") var goodId: String = "",
    var uid: String = "", //谁的pay照片
    @SerializedName("pic_id") var picId: String=""
)
