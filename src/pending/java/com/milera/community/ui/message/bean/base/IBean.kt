package com.milera.community.ui.message.bean.base

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Base of the message beans parsed from the server's JSON.
 */
@Keep
abstract class IBean : Serializable
