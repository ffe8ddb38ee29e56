package com.milera.core.net

import java.io.IOException

/** A request that failed while the device had no network; [message] is what the user sees. */
class NoNetWorkException(message: String) : IOException(message)
