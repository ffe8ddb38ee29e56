/*
 * Holds two nullable Long ids that Gson fills from the JSON keys given in SerializedName.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Because every field defaults to null, Kotlin also generates a no-argument constructor.
 */
@Keep
data class UidBean(
    @field:SerializedName("zc_uid") var zcUid: Long? = null,
    @field:SerializedName("mt_uid") var mtUid: Long? = null
)
