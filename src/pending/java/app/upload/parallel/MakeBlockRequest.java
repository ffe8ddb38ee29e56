package app.upload.parallel;

import android.util.Pair;

import com.renvozo.puff.Puff;

import java.util.Locale;

import app.sdk.upload.core.block.net.BaseUploader;
import app.sdk.upload.log.UploadLog;

public class MakeBlockRequest extends MakePutStage {
    public MakeBlockRequest(BaseUploader uploader, long fileSize, int blockIndex, long blockSize) {
        super(uploader, fileSize, blockIndex, blockSize);
    }

    @Override
    public Pair<Puff.d_2, UploadStep> executeStage(UploadSession uploadSession) throws Exception {
        Pair<byte[], Integer> readChunk = uploadSession.readChunk(this.blockIndex, this.blockSize);
        Object first = readChunk.first;
        byte[] bytes = (byte[]) first;
        String buildPath = String.format(Locale.ENGLISH, "/mkblk/%d", Long.valueOf(this.blockSize));
        this.requestUrl = uploadSession.serverUrl;
        UploadLog.debugFormat("MakeBlock.request =====>  requestingUrl= %s", this.requestUrl);
        String format = String.format("%s%s", this.requestUrl, buildPath);
        long requestStartTime = System.currentTimeMillis();
        Puff.f_2 token = uploadSession.session;
        Puff.e_2 server = token.g;
        // When the session has no server target, the flag argument is false.
        Puff.d_2 response = this.uploader.uploadBinary(format, uploadSession.buildRequest(bytes), server != null ? server.c(this.requestUrl) : false, uploadSession.blockCallback, uploadSession.progressListener);
        long requestEndTime = System.currentTimeMillis();
        if (response != null && response.a()) {
            // Only successful responses are reported. The length reported is the buffer length,
            // together with the generation returned by readChunk, so reports for outdated sizes
            // are ignored.
            uploadSession.chunkStrategy.reportSpeed(bytes.length, requestEndTime - requestStartTime, response.a(), readChunk.second.intValue());
        }
        Pair<Puff.d_2, Long> pair = new Pair<>(response, Long.valueOf(bytes.length));
        return handleResponse(uploadSession, pair);
    }
}
