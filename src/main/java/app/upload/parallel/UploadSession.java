/*
 * Holds the state shared by one upload of a PuffBean: the token and its server, the chosen server
 * URL, the chunk strategy, and per-block maps keyed by block index. Subclasses supply readChunk
 * and close for their data source. Request stages read chunks through them and build requests with
 * buildRequest. The constructor dereferences the token's server, so the token must carry one.
 */
package app.upload.parallel;

import android.text.TextUtils;
import android.util.Pair;

import androidx.collection.SparseArrayCompat;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;

import java.io.File;

import c.v.n.l.a.checksum.DiskCache;
import app.upload.okhttp.BaseUploader;
import puff.log.PuffLog;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;

public abstract class UploadSession {
    public BaseUploader.CancelSignal blockCallback;
    public volatile boolean cancelled;
    public String cacheKey;
    /**
     * CRC32 of the latest chunk read for each block index.
     */
    public volatile SparseArrayCompat<Long> chunkCrcs;
    public volatile SparseArrayCompat<Long> chunkIndices;
    /**
     * Start offset in the file of each block; readChunk reads from here plus the uploaded bytes.
     */
    public volatile SparseArrayCompat<Long> chunkOffsets;
    public ChunkStrategy chunkStrategy;
    public boolean finished;
    public app.puff.upload.BaseUploader listener;
    public int parallelism;
    public BaseUploader.ProgressListener2 progressListener;
    public PuffBean puffBean;
    public String serverUrl;
    public Puff.Token session;
    public PuffStatics uploadContext;
    /**
     * Bytes of each block already uploaded.
     */
    public volatile SparseArrayCompat<Long> uploadedBytes;

    public abstract void close();

    public abstract Pair<byte[], Integer> readChunk(int chunkIndex, long offset) throws Exception;

    public UploadSession(PuffBean puffBean, PuffStatics uploadContext, Puff.Token targetSession, app.puff.upload.BaseUploader uploader, BaseUploader.CancelSignal blockCallback, BaseUploader.ProgressListener2 progressListener, PuffConfig puffConfig) {
        this.chunkOffsets = new SparseArrayCompat<>();
        this.chunkCrcs = new SparseArrayCompat<>();
        this.uploadedBytes = new SparseArrayCompat<>();
        this.chunkIndices = new SparseArrayCompat<>();
        this.parallelism = 1;
        this.finished = false;
        this.puffBean = puffBean;
        this.uploadContext = uploadContext;
        this.session = targetSession;
        // Progress goes through ProgressForwarder, which also receives this session.
        this.progressListener = new ProgressForwarder(this, progressListener);
        this.blockCallback = blockCallback;
        // puffBean and session are already set; cacheKey is still null here, so the key is
        // computed from the bean, token key and upload handler.
        this.cacheKey = buildCacheKey();
        this.listener = uploader;
        Puff.Server target = this.session.server;
        // Only the top server URL is used, and it is also added to the statistics' domain list.
        String peekServerUrl = target.serverUrlStack.peekServerUrl();
        this.serverUrl = peekServerUrl;
        this.uploadContext.domainList.add(peekServerUrl);
        // With dynamicChunkSize the chunk size adapts to measured speed. Otherwise every chunk
        // uses the size from target.chunkSize.
        if (puffConfig.dynamicChunkSize) {
            PuffLog.debug("dynamicChunkSize enable = true");
            this.chunkStrategy = new DynamicChunkStrategy(target, getFileSize(), uploadContext.networkType);
        } else {
            PuffLog.debug("dynamicChunkSize enable = false");
            this.chunkStrategy = new FixedChunkStrategy(getFileSize(), target.chunkSize);
        }
    }

    public long getFileSize() {
        return this.puffBean.getFileSize();
    }

    /**
     * Returns the existing key when set, so it is computed once per session.
     */
    public String buildCacheKey() {
        if (!TextUtils.isEmpty(this.cacheKey)) {
            return this.cacheKey;
        }
        PuffBean puffBean = this.puffBean;
        Puff.Token token = this.session;
        return PuffCacheUtils.buildCacheKey(puffBean, token.key, token.server.uploadHandler);
    }

    public void clearCache() {
        // Without a tokenHandler there is no disk cache, and nothing is deleted.
        DiskCache diskCache = this.session.server.tokenHandler;
        if (diskCache != null) {
            String cacheKey = this.cacheKey;
            File file = new File(diskCache.directory, DiskCache.fileName(cacheKey));
            file.delete();
        }
    }

    public synchronized long getUploadedBytes(int chunkIndex) {
        // A block with no entry yet reports 0 bytes uploaded.
        return this.uploadedBytes.get(chunkIndex, 0L).longValue();
    }

    public synchronized long getChunkOffset(int chunkIndex) {
        return this.chunkOffsets.get(chunkIndex, 0L).longValue();
    }

    public synchronized long getChunkCrc(int chunkIndex) {
        // Reads chunkIndices, returning -1 when the block has no entry.
        return this.chunkIndices.get(chunkIndex, -1L).longValue();
    }

    public BaseUploader.UploadRequest buildRequest(byte[] bytes) {
        PuffOption puffOption = this.puffBean.getPuffOption();
        // The request carries the whole file size, not the chunk length.
        BaseUploader.UploadRequest uploadRequest = new BaseUploader.UploadRequest(null, bytes, this.puffBean.getFileSize());
        uploadRequest.monitor = this.uploadContext;
        uploadRequest.mimeType = puffOption.mimeType;
        if (TextUtils.isEmpty(uploadRequest.mimeType)) {
            uploadRequest.mimeType = "application/octet-stream";
        }
        // Authorization is "UpToken " plus the token; the option's extra headers are added after
        // it.
        StringBuilder authorization = new StringBuilder("UpToken ");
        authorization.append(this.session.token);
        uploadRequest.headers.put("Authorization", authorization.toString());
        uploadRequest.headers.putAll(puffOption.getExtraHeaders());
        return uploadRequest;
    }

    public synchronized PuffStatics getUploadContext() {
        return this.uploadContext;
    }
}
