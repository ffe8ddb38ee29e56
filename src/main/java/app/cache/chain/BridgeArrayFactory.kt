/*
 * Supplies a new, empty bridge array each time it is invoked.
 */
package app.cache.chain

import androidx.collection.SparseArrayCompat
import app.cache.base.CacheBase

internal object BridgeArrayFactory : () -> SparseArrayCompat<CacheBase>{
    override fun invoke(): SparseArrayCompat<CacheBase> {
        return SparseArrayCompat()
    }
}
