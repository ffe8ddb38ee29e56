package app.cache.file

import com.google.gson.Gson

object CacheGsonHolder {
    /**
     * One Gson instance, created on first use and shared by all callers.
     */
    val gson: Gson by lazy { Gson() }
}
