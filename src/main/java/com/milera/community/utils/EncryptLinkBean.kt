/*
 * Immutable pair of a static link and its encrypted form.
 */
package com.milera.community.utils

import androidx.annotation.Keep

@Keep
data class EncryptLinkBean(val staticLink: String, val encryptLink: String)
