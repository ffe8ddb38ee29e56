/*
 * OkHttp callback for a RequestTask's enqueued call, forwarding the outcome to the task's
 * AbCallback on whatever thread OkHttp invokes it from.
 */
package abtesting;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RequestCallback implements Callback {

    @NonNull
    public final RequestTask requestTask;

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        if (requestTask.callback != null) {
            requestTask.callback.onError(e);
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        try {
            // factory is non-null here because RequestTask checks it before enqueueing; a parse
            // exception is reported through onError rather than thrown back to OkHttp.
            AbCallback.Result result = requestTask.factory.parseResponse(response);
            if (requestTask.callback != null) {
                requestTask.callback.onSuccess(result);
            }
        } catch (Throwable t) {
            if (requestTask.callback != null) {
                requestTask.callback.onError(t);
            }
        }
    }

    public RequestCallback(@NonNull RequestTask requestTask) {
        this.requestTask = requestTask;
    }

}
