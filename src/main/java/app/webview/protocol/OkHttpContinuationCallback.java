package app.webview.protocol;

import java.io.IOException;

import kotlin.Result;

import kotlinx.coroutines.CancellableContinuation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp3 Response Callback 回调
 */
public final class OkHttpContinuationCallback implements Callback {
    /**
     * Bridges one OkHttp call to a coroutine; OkHttp calls exactly one of the two methods, so it
     * resumes once.
     */
    public final CancellableContinuation<Response> continuation;

    public OkHttpContinuationCallback(CancellableContinuation<? super Response> continuation) {
        this.continuation = (CancellableContinuation<Response>) continuation;
    }

    @Override
    public void onFailure(Call call, IOException iOException) {
        continuation.resumeWith(kotlin.ResultKt.createFailure(iOException));
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The response goes to the resumed coroutine, which then owns it and must close it;
        // if the coroutine was cancelled instead, the response is closed here.
        continuation.resume(response, cause -> {
            response.close();
            return kotlin.Unit.INSTANCE;
        });
    }
}
