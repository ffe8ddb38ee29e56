/*
 * Adapts the OkHttp Callback to two abstract hooks, forwarding failures and responses unchanged.
 */
package app.net.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class ResponseCallback implements Callback {

    public abstract void handleFailure(Call call, Exception e);

    public abstract void handleResponse(Call call, Response response);

    public ResponseCallback() {
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        // The IOException is passed on as a plain Exception.
        handleFailure(call, e);
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        // The response is handed over as is; handling it is left to the subclass.
        handleResponse(call, response);
    }
}
