/*
 * Uploader with QUIC turned off and the config's read timeout; both upload methods return null
 * without sending anything.
 */
package app.upload.okhttp;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;

public class PlaceholderUploader extends BaseUploader {

    public PlaceholderUploader(Puff.Server server, PuffConfig config) {
        super(server, false, config.uploadReadTimeoutMillis);
    }

    /**
     * Callers receive null here, not a Response2, so they get no status code or error object.
     */
    @Override
    public Puff.Response2 uploadForm(String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal
            , ProgressListener2 progressListener) {
        return null;
    }

    @Override
    public Puff.Response2 uploadBinary(String url, UploadRequest uploadRequest, boolean quic, CancelSignal cancelSignal
            , ProgressListener2 progressListener) {
        return null;
    }
}
