package app.cache.file

data class FileStoragePool(
    val fileStorage: PieceStorage
) {
    /**
     * Not a constructor property, so copy() gets a fresh pool and equality ignores it.
     */
    val sliceCachePool: FileSlicePool by lazy {
        FileSlicePool()
    }
}
