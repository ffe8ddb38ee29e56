/*
 * Receives the OOM report file with its content, or a timeout notice.
 */
package app.crash.oom;

import java.io.File;

public interface OomUploadCallback {
    void onTimeout();

    void upload(File file, String content);
}
