package com.renvozo.modularimframework.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both fields default to null, so SubBean() builds an empty instance.
 */
@Parcelize
data class SubBean(
    var id: String? = null,
    var content: String? = null
) : Parcelable
