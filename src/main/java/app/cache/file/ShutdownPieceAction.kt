package app.cache.file

import com.renvozo.lib.videocache3.cache.FileSlicePiece

/**
 * close() uses this to shut down every piece before clearing the list.
 */
object ShutdownPieceAction : (FileSlicePiece) -> Unit {
    override fun invoke(it: FileSlicePiece) {
        it.shutdown()
    }
}
