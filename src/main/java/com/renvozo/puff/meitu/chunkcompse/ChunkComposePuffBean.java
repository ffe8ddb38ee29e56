/*
 * Describes a chunk-compose upload job. The file type is fixed to video, the upload-file check is
 * switched off, and ChunkComposeUploader is named as the uploader class. The entry is held for
 * callers that read it through the getter.
 */
package com.renvozo.puff.meitu.chunkcompse;

import app.sdk.upload.chunk.compose.ChunkComposeEntry;
import app.chunkupload.ChunkComposeUploader;
import app.upload.s3.PuffCallback;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

public class ChunkComposePuffBean extends PuffBean {

    private ChunkComposeEntry chunkComposeEntry;
    public ChunkComposePuffBean (String bizType, String bucketName, ChunkComposeEntry entry, PuffOption puffOption) {
        super(bizType, bucketName, PuffFileType.VIDEO, puffOption);
        this.chunkComposeEntry = entry;
    }

    @Override
    public boolean isNeedCheckUploadFile() {
        // False here, so this bean reports that no upload-file check is needed.
        return false;
    }

    @Override
    public Class<? extends PuffCallback> customUploader() {
        // The uploader is returned as a class rather than an instance.
        return ChunkComposeUploader.class;
    }

    public ChunkComposeEntry getChunkComposeEntry() {
        return chunkComposeEntry;
    }
}
