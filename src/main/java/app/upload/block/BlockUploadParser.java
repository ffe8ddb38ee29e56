/*
 * Bundles the uploader's OkHttp client, used to send and parse block requests, with the
 * BlockSource that parallelUpload reads from.
 */
package app.upload.block;

import app.upload.okhttp.BaseUploader;

/**
 * 块上传解析器
 */
public class BlockUploadParser extends ResponseParser {
    public BlockSource blockSource;

    public BlockUploadParser(BaseUploader uploader, BlockSource blockSource) {
        super(uploader.client);
        this.blockSource = blockSource;
    }
}
