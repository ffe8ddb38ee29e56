package lib.support.base.file.io

import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.charset.StandardCharsets

/** The text kept in [file] (at most [size] bytes, up to the first zero byte); "" when none. */
fun mmapGetFileString(file: File, size: Int): String {
    if (!file.exists()) return ""
    return try {
        RandomAccessFile(file, "r").use { raf ->
            val length = minOf(size.toLong(), raf.length()).toInt()
            if (length <= 0) return ""
            val buffer = raf.channel.map(FileChannel.MapMode.READ_ONLY, 0, length.toLong())
            val bytes = ByteArray(length)
            buffer.get(bytes)
            val end = bytes.indexOf(0.toByte()).let { if (it < 0) length else it }
            String(bytes, 0, end, StandardCharsets.UTF_8)
        }
    } catch (e: Exception) {
        ""
    }
}

/** Writes [text] into [file] through a [size]-byte mapping, zero-filling the rest. */
fun writeStringToMappedFile(file: File, text: String, size: Int) {
    try {
        file.parentFile?.mkdirs()
        RandomAccessFile(file, "rw").use { raf ->
            val buffer = raf.channel.map(FileChannel.MapMode.READ_WRITE, 0, size.toLong())
            val bytes = text.toByteArray(StandardCharsets.UTF_8)
            val length = minOf(bytes.size, size)
            buffer.put(bytes, 0, length)
            for (i in length until size) buffer.put(0.toByte())
            buffer.force()
        }
    } catch (e: Exception) {
    }
}
