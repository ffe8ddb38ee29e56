/*
 * Base for readers that hand out a file's bytes one block at a time. The constructor fixes a block
 * size that is a multiple of 256 KiB, subclasses return the block starting at a byte offset, and
 * close releases whatever readBlock opened.
 */
package app.upload.block;

import puff.log.PuffLog;

public abstract class BlockSource {
    public final long blockSize;
    public long totalSize;

    public BlockSource(long blockSize, long fileSize) {
        //文件或流总大小
        this.totalSize = fileSize;
        if (blockSize <= 0) {
            //默认分块大小值为1M
            blockSize = 1024 * 1024;
        } else {
            //分块大小需为256KB的整数倍
            int unit = 256 * 1024;
            // Worked example: 700 KiB leaves 188 KiB over a 256 KiB unit, so it is rounded down to
            // 512 KiB, while 100 KiB is below one unit and becomes 256 KiB.
            if (blockSize % unit != 0) {
                if (blockSize / unit <= 0) {//如果批次分块大小，小于256K
                    blockSize = 256 * 1024;
                } else {
                    blockSize = blockSize - (blockSize % unit);
                }
            }
        }
        this.blockSize = blockSize;
        PuffLog.debugFormat("GCS=> blockSize = %d", this.blockSize);
    }

    /**
     * 读取从offset开始的一块字节数据
     *
     * @param offset 字节偏移量
     * @return byte[]
     * @throws Exception e
     */
    public abstract byte[] readBlock(long offset) throws Exception;

    /**
     * 关闭流
     */
    public abstract void close();
}
