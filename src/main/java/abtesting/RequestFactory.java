package abtesting;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/** Builds the A/B code request and reads its answer; {@link ABTestingRequester} runs it. */
public interface RequestFactory {

    /** The request for the test host when enabled, the release host otherwise; null if none. */
    @Nullable
    Request buildRequest(boolean enabled);

    AbCallback.Result parseResponse(Response response) throws IOException;

    /** Whether the config (app key, AES key, version) allows a request now. */
    boolean isValid(@Nullable Context context);
}
