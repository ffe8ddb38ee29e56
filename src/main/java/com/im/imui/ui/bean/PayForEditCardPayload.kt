/*
 * Holds the fields of a paid edit card as Gson reads them from snake_case JSON keys. goodID has no
 * key annotation, so it maps only from "goodID". isParamsValid checks what the card needs to
 * render, and isUserValid checks its owner.
 */
package com.im.imui.ui.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PayForEditCardPayload(
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("sub_title")
    var subTitle: String = "",
    @SerializedName("cover_pic")
    var coverPic: String = "",
    //pay销售过程中的，预览图介绍文字
    @SerializedName("pic_desc")
    var picDesc: String = "",
    @SerializedName("currency")
    var currency: String = "",
    @SerializedName("price")
    var price: String = "",
    @SerializedName("jump_text")
    var jumpText: String = "",
    @SerializedName("scheme")
    var scheme: String = "",
    @SerializedName("width")
    var width: String = "",
    @SerializedName("height")
    var height: String = "",

    var goodID: String = "",
) {
    /**
     * Fails if any of title, subTitle, currency, price, jumpText, width or height is empty, or if
     * width or height doesn't parse as a number: "300" passes, "300px" fails.
     */
    fun isParamsValid(): Boolean {
        return !((title.isNullOrEmpty()) ||subTitle.isNullOrEmpty() || (currency.isNullOrEmpty()) || (price.isNullOrEmpty()) ||(jumpText.isNullOrEmpty()) || (width.isNullOrEmpty()) || (height.isNullOrEmpty()) ||
                (width.toDoubleOrNull() == null)|| (height.toDoubleOrNull() == null)
                )
    }
    /**
     * Checks only that userId is non-empty.
     */
    fun isUserValid(): Boolean{
        return userId.isNotEmpty()
    }
}
