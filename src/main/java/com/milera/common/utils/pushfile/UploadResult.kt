/*
 * Holds one upload outcome: a success flag, a result code and a URL, defaulting to failure, code 0
 * and an empty URL.
 */
package com.milera.common.utils.pushfile

import androidx.annotation.Keep

@Keep
data class UploadResult(var isSucceed: Boolean = false,
                        var code: Int = 0,
                        var url: String = ""
) {
    override fun toString(): String {
        return "UploadResult(isSucceed=$isSucceed, code=$code, url='$url')"
    }
}
