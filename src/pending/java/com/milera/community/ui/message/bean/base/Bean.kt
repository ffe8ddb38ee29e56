package com.milera.community.ui.message.bean.base

import androidx.annotation.Keep
import c.l.c.z.b_2

/**
 * data defaults to null, so a missing payload leaves it null.
 */
@Keep
data class Bean<T>(
    @b_2("data") var data: T? = null
) : IBean() {

    override fun toString(): String {
        return "Bean(data=$data)"
    }

}
