/*
 * Carries the result flag, message and code of a scan-to-login response.
 */
package com.milera.community.ui.scan

import androidx.annotation.Keep

@Keep
data class ScanCodeForLoginResultBean(
    val result: Boolean,
    val msg: String,
    val code:Int
)
