/*
 * Base for reading a file in fixed-size blocks by byte offset; subclasses implement the reading
 * and the release of the underlying source.
 */
package app.azure.upload;

import puff.log.PuffLog;

public abstract class BlockSource {
    public abstract byte[] readBlock(long offset)throws Exception;
    public abstract void close();
    public long fileSize;
    public final long blockSize;

    public BlockSource(long blockSize,long fileSize) {
        this.fileSize = fileSize;
        // A size of zero or less becomes 1 MiB; otherwise it is rounded down to a multiple of 256
        // KiB, or up to 256 KiB when smaller, so 600 KiB gives 512 KiB and 100 KiB gives 256 KiB.
        if(blockSize <= 0) {
            blockSize = 1024 * 1024 * 1;
            this.blockSize = blockSize;
        }else {
            // 块大小对齐到 256KB 的整数倍
            final long pagedSize = 256 * 1024;
            long m = blockSize % pagedSize;
            if(m != 0) {
                if(blockSize / pagedSize > 0) {
                    blockSize -= m;
                    this.blockSize = blockSize;
                }else {
                    blockSize = pagedSize;
                    this.blockSize = blockSize;
                }
            }else {
                this.blockSize = blockSize;
            }
        }
        PuffLog.debugFormat("Azure=> blockSize = %d", this.blockSize);
    }
}
