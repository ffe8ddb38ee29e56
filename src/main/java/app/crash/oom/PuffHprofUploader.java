/*
 * Queues a file for upload through the static PuffClient mPuff, using the token and file type in
 * puffConfig and gated by puffEnabled. uploadFile reads this static state but never assigns it.
 * The outcome arrives later through an UploadCallback wrapped in a PuffCompleteListener.
 */
package app.crash.oom;

import android.os.Environment;

import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.meitu.MPuffBean;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import puff.upload.PuffCall;
import puff.upload.PuffUploader;
import puff.impl.PuffClient;

public final class PuffHprofUploader {
    public static final PuffHprofUploader INSTANCE;
    public static PuffClient mPuff;
    public static PuffConfig2 puffConfig;
    /**
     * While false, uploadFile returns false at once without touching mPuff or puffConfig.
     */
    public static boolean puffEnabled;

    /**
     * Holds the upload token and the file-type name; both start as empty strings.
     */
    public static final class PuffConfig2 {
        public String token = "";
        public String fileType = "";
    }

    static {
        INSTANCE = new PuffHprofUploader();
    }

    /**
     * Returns false when uploading is disabled, the path is empty, external storage is not mounted
     * or mounted_ro, or the file is absent. A true result only means the upload was enqueued, not
     * that it finished.
     */
    public final boolean uploadFile(String filePath, UploadCallback uploadCallback) {
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        boolean enabled = puffEnabled;
        if (!enabled) {
            return enabled;
        }
        boolean fileReady = false;
        boolean isEmpty = filePath.length() == 0;
        if (!isEmpty) {
            boolean mounted;
            boolean exists = false;
            try {
                String externalStorageState = Environment.getExternalStorageState();
                if (Intrinsics.areEqual(externalStorageState, "mounted") || Intrinsics.areEqual(externalStorageState, "mounted_ro")) {
                    mounted = true;
                } else {
                    mounted = false;
                }
            } catch (Exception e) {
                mounted = false;
            }
            if (mounted) {
                exists = StringFormatter.fileExists(filePath);
            }
            fileReady = exists;
        }
        if (!fileReady) {
            return false;
        }
        PuffClient puffClient = mPuff;
        // Once a file is ready, mPuff must be set or an uninitialized-property exception is
        // thrown, and puffConfig must be non-null or the null check throws.
        if (puffClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPuff");
            throw null;
        }
        PuffConfig2 config = puffConfig;
        Intrinsics.checkNotNull(config);
        String token = config.token;
        Object avatarType = PuffFileType.AVATAR;
        config = puffConfig;
        Intrinsics.checkNotNull(config);
        // The upload is typed with the configured file-type name and the gz suffix.
        PuffFileType puffFileType = new PuffFileType(config.fileType, "gz");
        Intrinsics.checkNotNull(puffConfig);
        Intrinsics.checkNotNull(puffConfig);
        MPuffBean puffBean = puffClient.newUploadBean(token, filePath, puffFileType, "", "");
        Intrinsics.checkNotNullExpressionValue(puffBean, "mPuff.newPuffBean(\n     …tConfig!!.token\n        )");
        PuffUploader uploader = mPuff;
        if (uploader == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPuff");
            throw null;
        }
        Puff.Cancelable call = uploader.newCall(puffBean);
        PuffCompleteListener puffCompleteListener = new PuffCompleteListener(uploadCallback);
        ((PuffCall) call).enqueue(puffCompleteListener);
        return true;
    }

    public interface UploadCallback {
        void onFailure();

        void onSuccess(String data);
    }
}
