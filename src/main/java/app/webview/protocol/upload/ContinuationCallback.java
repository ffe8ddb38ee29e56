/*
 * Adapts an OkHttp asynchronous Callback to a Kotlin coroutine: the call's outcome resumes the
 * stored CancellableContinuation, either with the Response or with the IOException as a failed
 * result.
 */
package app.webview.protocol.upload;



import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ContinuationCallback implements Callback {
    public final CancellableContinuation<Response> continuation;

    public ContinuationCallback(CancellableContinuation<? super Response> continuation) {
        // The wildcard type is cast so the field can be resumed with a Response directly.
        this.continuation = (CancellableContinuation<Response>) continuation;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        CancellableContinuation<Response> continuation = this.continuation;
        // The exception is wrapped as a failed Result, so the suspended caller sees it thrown at
        // its resume point.
        continuation.resumeWith(kotlin.ResultKt.createFailure(e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        CancellableContinuation<Response> continuation = this.continuation;
        // If the coroutine was cancelled instead, the response is closed here.
        continuation.resume(response, cause -> {
            response.close();
            return kotlin.Unit.INSTANCE;
        });
    }
}
