/*
 * Record for one block of a chunked upload: upload id, URL, etag, index, byte offset and size,
 * plus a state that starts at 0 and a retry count.
 */
package puff.upload.block;

public class UploadBlock {

    public String uploadId;
    public String uploadUrl;
    public String etag;
    public int index;
    public long offset;
    public long size;

    public int state = 0;
    public int retries;

    public static int nowSeconds(){
        return (int) (System.currentTimeMillis() / 1000L);
    }

    @Override
    public String toString() {
        return "{blockIndex:" + index + ",blockSize:" + size + ",offset:" + offset + "}";
    }
}
