/*
 * Carries one API call's tag, parameters and response callback, and binds it to the PayCallback
 * that ChannelManager holds when the request is created. cancel ends that PayCallback on the main
 * thread. handleError ends it and then routes the failure to the response callback.
 */
package app.pay.network.core;

import android.content.Context;
import android.os.Looper;

import com.renvozo.pay.internal.network.ApiException;
import app.pay.PayCallback;
import app.pay.wechat.state.ChannelManager;
import mtpay.util.MainThreadHandler;

import java.util.HashMap;

public class ApiRequest<V> {
    
    public String tag;
    public PayCallback call;
    public HashMap<String, String> params;
    public ResponseCallback<V> callback;
    
    public ApiRequest(Context context, ResponseCallback<V> callback, HashMap<String, String> params, String tag) {
        this.callback = callback;
        this.tag = tag;
        this.params = params;
        this.call = ChannelManager.getInstance().payCallback;
    }
    
    /**
     * Clearing call after onFinish means repeated cancels finish the PayCallback only once, unless
     * call is set again.
     */
    public final void cancel() {
        if (call != null) {
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    // Checked again because a posted action can run after another cancel has
                    // already cleared call.
                    if (call != null) {
                        call.onFinish();
                        call = null;
                    }
                }
            };
            // Runs inline when already on the main looper and posts otherwise, so onFinish always
            // runs on the main thread.
            if (Looper.myLooper() == MainThreadHandler.mainHandler.getLooper()) {
                action.run();
            } else {
                MainThreadHandler.mainHandler.post(action);
            }
        }
    }
    
    public void handleError(Throwable t) {
        cancel();
        if (callback != null) {
            // An ApiException goes to onApiError and any other throwable goes to onError; neither
            // path calls onFinish.
            if (t instanceof ApiException) {
                callback.onApiError((ApiException) t);
            } else {
                callback.onError(t);
            }
        }
    }
}
