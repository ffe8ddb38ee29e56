/*
 * Uploads one chunk of a block. It reads the chunk from the session and posts it to the session's
 * server URL plus "/mkblk/<blockSize>". It feeds the timing back to the chunk strategy, then
 * passes the response with the sent byte count to processPutResponse.
 */
package app.upload.parallel;

import android.util.Pair;

import com.renvozo.puff.Puff;

import java.util.Locale;

import app.upload.okhttp.BaseUploader;
import puff.log.PuffLog;

public class MakeBlockRequest extends MakePutStage {
    public MakeBlockRequest(BaseUploader uploader, long fileSize, int blockIndex, long blockSize) {
        super(uploader, fileSize, blockIndex, blockSize);
    }

    @Override
    public Pair<Puff.Response2, UploadStep> executeStage(UploadSession uploadSession) throws Exception {
        // blockSize is readChunk's end bound, so the chunk never runs past the block.
        Pair<byte[], Integer> readChunk = uploadSession.readChunk(this.blockIndex, this.blockSize);
        Object first = readChunk.first;
        byte[] bytes = (byte[]) first;
        String buildPath = String.format(Locale.ENGLISH, "/mkblk/%d", Long.valueOf(this.blockSize));
        this.requestUrl = uploadSession.serverUrl;
        PuffLog.debugFormat("MakeBlock.request =====>  requestingUrl= %s", this.requestUrl);
        String format = String.format("%s%s", this.requestUrl, buildPath);
        // Timing covers only the uploadBinary call.
        long requestStartTime = System.currentTimeMillis();
        Puff.Token token = uploadSession.session;
        Puff.Server server = token.server;
        Puff.Response2 response = this.uploader.uploadBinary(format, uploadSession.buildRequest(bytes), server != null ? server.isQuicUrl(this.requestUrl) : false, uploadSession.blockCallback, uploadSession.progressListener);
        long requestEndTime = System.currentTimeMillis();
        // Failed or null responses are not reported, so errors are not fed to the strategy as
        // speeds.
        if (response != null && response.isSuccessful()) {
            // readChunk.second is the strategy's sequence index for this chunk, which lets stale
            // reports be dropped.
            uploadSession.chunkStrategy.reportSpeed(bytes.length, requestEndTime - requestStartTime, response.isSuccessful(), readChunk.second.intValue());
        }
        Pair<Puff.Response2, Long> pair = new Pair<>(response, Long.valueOf(bytes.length));
        return processPutResponse(uploadSession, pair);
    }
}
