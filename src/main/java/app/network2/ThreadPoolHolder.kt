/*
 * Holds shared networking state: a concurrent string-keyed cache, a system DNS resolver, a lock
 * object, a lazily built executor and a volatile companion slot for one instance.
 */
package app.network2

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolHolder constructor() {

    val cache = ConcurrentHashMap<String,Any>()

    val systemDnsResolver = SystemDnsResolver()

    /**
     * Starts holding only the system resolver; being a var, the array can be replaced as a whole.
     */
    var handlers: Array<DnsResolver> = arrayOf(systemDnsResolver)

    internal val lock = Any()

    private val compileHostThreadPool: ExecutorService by lazy {
        ThreadPoolExecutor(1, 4, 60L, TimeUnit.SECONDS,
                LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())
    }

    companion object {
        @Volatile
        var instance: ThreadPoolHolder? = null
    }

}
