/*
 * Holds a paid edit card's fields parsed from JSON, with Gson's SerializedName mapping snake_case
 * keys and goodID left without an annotation. isParamsValid and isUserValid check disjoint fields:
 * the first covers every card field except userId and goodID, the second only userId, so a payload
 * can pass one and fail the other.
 */
package com.milera.community.web.jsParser

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.utils.UnProguard
import kotlin.text.toIntOrNull

/**
 * Numbers such as price, width and height stay strings; a width of "12.5" or " 12" passes the
 * emptiness test but fails toIntOrNull.
 */
data class PayForEditCardPayload(
        @SerializedName("user_id")
        var userId: String = "",
        @SerializedName("title")
        var title: String = "",
        @SerializedName("sub_title")
        var subTitle: String = "",
        @SerializedName("cover_pic")
        var coverPic: String = "",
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
        var goodID: String = ""
) : UnProguard {

    companion object

    // All card fields must be filled and width/height must parse as numbers
    fun isParamsValid(): Boolean {
        // The && chain stops at the first empty field, so toIntOrNull only ever gets non-empty
        // width and height.
        return title.isNotEmpty() &&
                subTitle.isNotEmpty() &&
                coverPic.isNotEmpty() &&
                picDesc.isNotEmpty() &&
                currency.isNotEmpty() &&
                price.isNotEmpty() &&
                jumpText.isNotEmpty() &&
                scheme.isNotEmpty() &&
                width.isNotEmpty() &&
                height.isNotEmpty() &&
                width.toIntOrNull() != null &&
                height.toIntOrNull() != null
    }

    /**
     * Checks only that userId is non-empty, with no format test.
     */
    fun isUserValid(): Boolean {
        return userId.isNotEmpty()
    }
}
