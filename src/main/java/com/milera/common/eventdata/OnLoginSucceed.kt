/*
 * Keep-annotated event data carrying a user's UID after login succeeds.
 */
package com.milera.common.eventdata

import androidx.annotation.Keep

@Keep
data class OnLoginSucceed(
        /**
         * 用户UID
         */
        val uid: String,
)
