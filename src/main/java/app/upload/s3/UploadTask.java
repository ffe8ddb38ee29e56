/*
 * Contract for upload engines: start configures one for a server and config, with an optional
 * listener whose marker type has no methods, and execute4 runs a call and returns its response.
 */
package app.upload.s3;

import androidx.annotation.Nullable;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffConfig;

import puff.upload.PuffCall;

public abstract interface UploadTask {
    public abstract void start(Puff.Server paramServer, PuffConfig paramPuffConfig, @Nullable UploadListener paramUploadListener)
            throws Exception;

    public abstract Puff.Response2 execute4(PuffCall paramPuffCall)
            throws Exception;

    public static abstract interface UploadListener {
    }
}
