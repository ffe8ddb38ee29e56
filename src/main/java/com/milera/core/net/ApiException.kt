package com.milera.core.net

import java.io.IOException

/**
 * A response the server answered with an error: [code] is its errorCode ("0" is success, so
 * never here) and [msg] its message. An IOException, so that it can leave an OkHttp interceptor.
 */
class ApiException(val code: String, val msg: String) : IOException("[$code] $msg")
