package com.renvozo.lib.videocache3.strategy

/**
 * What the cache chains do with a 302 answer: REPLACE_HTTPS asks again over https,
 * RETRY_LOCATION_URL asks the Location header's url, FOLLOW_HTTP_DIRECT leaves redirects to the
 * http client, so a 302 reaching a chain fails the request.
 */
enum class HttpMovedRetryStrategy {
    REPLACE_HTTPS,
    RETRY_LOCATION_URL,
    FOLLOW_HTTP_DIRECT
}
