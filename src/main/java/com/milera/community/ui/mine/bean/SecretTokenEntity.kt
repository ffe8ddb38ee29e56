/*
 * Groups ak, sk, security_token, bucket_name, server and a Long expires into one immutable value.
 */
package com.milera.community.ui.mine.bean

import androidx.annotation.Keep

@Keep
data class SecretTokenEntity(
    val ak: String,
    val bucket_name: String,
    val expires: Long,
    val security_token: String,
    val server: String,
    val sk: String
)
