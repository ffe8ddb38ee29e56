/*
 * Reads blocks of a local file through a RandomAccessFile that is opened on the first read and
 * kept until close.
 */
package app.azure.upload;

import app.puff.cache.PuffCacheUtils;
import com.renvozo.puff.Puff;
import com.renvozo.puff.error.UploadException;

import java.io.IOException;
import java.io.RandomAccessFile;

import app.pay.CommonUtils;

public class FileBlockSource extends BlockSource {
    public RandomAccessFile file;
    public String filePath;

    public FileBlockSource(String filePath, long blockSize, long fileSize) {
        super(blockSize,fileSize);
        this.filePath = filePath;
    }

    @Override
    public byte[] readBlock(long offset)throws Exception {
        if(file == null) {
            file = new RandomAccessFile(filePath, "r");
        }
        long b = blockSize, s = fileSize;
        // The last block is cut to what remains: with 1 MiB blocks and a 1.5 MiB file, offset 1
        // MiB reads 524288 bytes.
        int blockSize = (int)(offset + b > s ? s - offset : b);
        byte data[] = new byte[blockSize];
        try{
            file.seek(offset);
            file.readFully(data, 0, blockSize);
        }
        catch(IOException ex){
            Puff.Response2 r = PuffCacheUtils.buildLocalError(ex.getMessage());
            throw new UploadException(ex,r);
        }
        return data;
    }

    @Override
    public void close() {
        if(file != null) {
            try{
                file.close();
            }catch(IOException e) {
                e.printStackTrace();
            }finally {
                // Clearing the field means a second close does nothing and a later read reopens
                // the file.
                file = null;
            }
        }
    }

}
