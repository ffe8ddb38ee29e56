/*
 * Describes one collection entry with its item count, cover, id, name, new flag and status values.
 */
package com.milera.community.ui.collection.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson fills openStatus from the JSON key open, while the other fields use their own names; status
 * is var and can change after parsing.
 */
@Keep
data class CollectionListEntity(val count: Int,
                                val cover: String,
                                val id: Int,
                                val isNew: Boolean,
                                val name: String,
                                @SerializedName("open") val openStatus: Int, var status: Int)
