/*
 * Generic Gson wrapper that holds a response's "data" field as a nullable T and prints only that
 * field.
 */
package com.milera.community.ui.message.bean.base

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Bean<T>(
    @SerializedName("data") var data: T? = null
) : IBean() {

    override fun toString(): String {
        return "Bean(data=$data)"
    }

}
