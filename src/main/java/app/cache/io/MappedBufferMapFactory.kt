/*
 * Supplies a new ConcurrentHashMap from RandomAccessFile to MappedByteBuffer on each invocation,
 * with an initial capacity of 10.
 */
package app.cache.io

import java.io.RandomAccessFile
import java.nio.MappedByteBuffer
import java.util.concurrent.ConcurrentHashMap

internal object MappedBufferMapFactory : () -> ConcurrentHashMap<RandomAccessFile, MappedByteBuffer>{
    override fun invoke(): ConcurrentHashMap<RandomAccessFile, MappedByteBuffer> {
        return ConcurrentHashMap(10)
    }
}
