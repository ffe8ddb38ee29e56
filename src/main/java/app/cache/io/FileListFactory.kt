/*
 * Supplies a new, empty LinkedList of RandomAccessFile on each invocation.
 */
package app.cache.io

import java.io.RandomAccessFile
import java.util.LinkedList

internal object FileListFactory : () -> LinkedList<RandomAccessFile>{
    override fun invoke(): LinkedList<RandomAccessFile> {
        return LinkedList<RandomAccessFile>()
    }
}
