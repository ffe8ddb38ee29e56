/*
 * Holds opening-screen ad settings parsed by Gson. SerializedName maps the snake_case keys, and
 * the other properties match their JSON names directly.
 */
package com.milera.community.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so an absent key leaves null, and the Any fields accept whatever
 * JSON type arrives.
 */
@Keep
data class OpenScreenBean(
    @SerializedName("adRule_id") val adRuleId: Int?,
    @SerializedName("ad_image_url") val adImageUrl: String?,
    @SerializedName("ad_link") val adLink: String?,
    val appStayTime: Long?,
    val displayImg: String?,
    val displayTime: Int?,
    val displayUrl: String?,
    val externalLink: Any?,
    val hotStartupAd: Int?,
    val isShowAppAd: Int?,
    @SerializedName("location_hide") val locationHide: String?,
    @SerializedName("location_id") val locationId: String?,
    val monitorViewUrl: String?,
    val objectId: Any?,
    val objectType: Any?,
    @SerializedName("project_name") val projectName: Any?
)
