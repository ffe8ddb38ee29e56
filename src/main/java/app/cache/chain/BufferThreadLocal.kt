/*
 * Gives each thread its own reusable 8 KiB byte buffer.
 */
package app.cache.chain

class BufferThreadLocal : ThreadLocal<ByteArray>() {
    override fun initialValue(): ByteArray {
        return ByteArray(8 * 1024)
    }
}
