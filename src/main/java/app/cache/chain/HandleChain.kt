/*
 * Links handlers into a doubly linked chain. Each handler carries a bridge array of CacheBase
 * values keyed by int flag, which append2 merges when chains are joined. Interrupts and resets
 * travel from a handler to everything downstream of it. isCancelled reports true if the thread is
 * interrupted or if this or any later handler was interrupted.
 */
package app.cache.chain

import android.content.Context
import androidx.collection.SparseArrayCompat
import app.cache.base.CacheBase
import app.cache.flow.FlowCallback
import app.cache.flow.FlowTask
import app.cache.flow.SocketDataWriter
import app.cache.http.HttpRequester
import app.cache.server.CacheLog
import app.cache.server.UrlRewriter
import app.video.params.PlayUrlRefresher
import com.renvozo.lib.videocache3.bean.VideoDataBean
import com.renvozo.lib.videocache3.cache.info.IVideoInfoCache

open class HandleChain constructor(

        internal val context: Context,

        @JvmField val lifecycle: ChainHandler,

        @JvmField val fileNameGenerator: UrlRewriter
) {

    //整条chain共享的bridge
    private val bridgeArray: SparseArrayCompat<CacheBase> by lazy(BridgeArrayFactory)

    var next: HandleChain? = null
        private set

    private var previous: HandleChain? = null

    @Volatile
    private var interrupted = false

    /**
     * Returns this handler's own array instance.
     */
    fun getBridgeMap(): SparseArrayCompat<CacheBase> = bridgeArray

    fun getBridge(flag: Int): CacheBase? {
        return bridgeArray[flag]
    }

    open fun getChainName(): String {
        return javaClass.simpleName
    }

    /**
     * 向前遍历，找到chain的头
     */
    fun findHead(): HandleChain {
        // Recurses through previous links, returning the first handler that has none.
        return previous?.findHead() ?: this
    }

    /**
     * 重置当前及下游handle的中断状态
     */
    open fun resetInterrupt() {
        interrupted = false
        next?.resetInterrupt()
    }

    /**
     * 仅中断下游的handle
     */
    open fun interrupt2(flag: Int) {
        CacheLog.logWarning("------ interrupt($flag) in $this ---")
        interrupted = true
        next?.interrupt2(flag)
    }

    fun isCancelled(): Boolean {
        // Cancellation anywhere downstream also counts as cancellation here.
        return Thread.currentThread().isInterrupted || interrupted || next?.isCancelled() == true
    }

    /**
     * Both arrays end up with the union of entries, with the appended chain's values winning on
     * equal keys. Example: {0:X} appended with {0:Z,1:Y} gives {0:Z,1:Y} in both. They remain
     * separate arrays, so later additions to one are not seen by the other.
     */
    fun append2(chain: HandleChain): HandleChain {
        bridgeArray.putAll(chain.bridgeArray)
        chain.bridgeArray.clear()
        chain.bridgeArray.putAll(this.bridgeArray)
        chain.previous = this
        this.next = chain
        return chain
    }

    /**
     * Does nothing by default. Subclasses supply the work.
     */
    open fun handle(params: ChainParams, socketDataWriter: SocketDataWriter, callback: FlowCallback) {

    }

    /**
     * flowTask and httpResponseCache are mutable. httpResponseCache defaults to null.
     */
    data class ChainParams(@JvmField val videoUrl: PlayUrlRefresher,
                           @JvmField val videoDataBean: VideoDataBean?,
                           @JvmField var flowTask: FlowTask,
                           @JvmField val videoInfoCache: IVideoInfoCache,
                           @JvmField var httpResponseCache: HttpRequester? = null)
}
