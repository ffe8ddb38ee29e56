package abtesting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Outcome of one A/B code request. */
public interface AbCallback {

    void onSuccess(@NonNull Result result);

    void onError(@NonNull Throwable error);

    /** The server's HTTP code, its (encrypted) body and the IV the request was sent with. */
    final class Result {
        public final int code;
        @NonNull
        public final byte[] bytes;
        @Nullable
        public final byte[] aesIv;

        public Result(int code, @NonNull byte[] bytes, @Nullable byte[] aesIv) {
            this.code = code;
            this.bytes = bytes;
            this.aesIv = aesIv;
        }

        public boolean isSuccessful() {
            return code >= 200 && code < 300;
        }
    }
}
