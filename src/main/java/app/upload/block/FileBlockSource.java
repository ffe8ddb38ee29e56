/*
 * Reads blocks of a local file by path through one RandomAccessFile that stays open across
 * readBlock calls until close.
 */
package app.upload.block;

import app.puff.cache.PuffCacheUtils;
import app.pay.CommonUtils;

import com.renvozo.puff.Puff;
import com.renvozo.puff.error.UploadException;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileBlockSource extends BlockSource {
    public String path;
    public RandomAccessFile file;

    public FileBlockSource(String path, long blockSize, long fileSize) {
        super(blockSize, fileSize);
        this.path = path;
    }

    @Override
    public byte[] readBlock(long offset) throws Exception {
        //打开文件流
        if (file == null) {
            // Opened lazily on the first read and then reused; close nulls it, so a read after
            // close reopens the file.
            file = new RandomAccessFile(path, "r");
        }

        //计算得到分块大小
        int buffLen = (int) (offset + blockSize > totalSize ? totalSize - offset : blockSize);
        //读取文件字节流
        byte[] fileBuffer = new byte[buffLen];

        // The last block is shortened to what is left: with a 1 MiB block and a totalSize of 2.5
        // MiB, offset 2 MiB yields 0.5 MiB. readFully throws an EOFException if the file holds
        // fewer bytes than that, and the catch below wraps it.
        try {
            file.seek(offset);
            file.readFully(fileBuffer, 0, buffLen);
            return fileBuffer;

        } catch (IOException e) {
            // Any I/O failure becomes an UploadException that carries a local error response built
            // from the exception message.
            Puff.Response2 response = PuffCacheUtils.buildLocalError(e.getMessage());
            throw new UploadException(e, response);
        }
    }


    @Override
    public void close() {
        // The finally block nulls the field even when close fails, so a later readBlock opens a
        // fresh handle.
        if (file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                file = null;
            }
        }
    }
}
