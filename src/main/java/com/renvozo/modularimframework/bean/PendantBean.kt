package com.renvozo.modularimframework.bean

import androidx.annotation.Keep

/**
 * One pendant (avatar decoration) of a user, as the user info carries it; the IM database keeps a
 * user's pendants as their JSON.
 */
@Keep
class PendantBean {
    /** The pendant image's address. */
    var url: String? = null
}
