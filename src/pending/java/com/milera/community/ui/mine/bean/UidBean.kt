package com.milera.community.ui.mine.bean

import androidx.annotation.Keep
import c.l.c.z.b_2

/**
 * Both ids default to null, so either may be absent, and a no-argument constructor exists.
 */
@Keep
data class UidBean(
    @field:b_2("zc_uid") var zcUid: Long? = null,
    @field:b_2("mt_uid") var mtUid: Long? = null
)
