/*
 * Runnable that reports the owning request's tag to that request's PayCallback through onFailure.
 */
package app.pay.network.core;

import app.pay.PayCallback;

/**
 * 作用：用于回调客户端 onFailure
 */
public class CallbackDispatcher implements Runnable {
    
    public final ApiRequest owner;
    
    public CallbackDispatcher(ApiRequest request) {
        owner = request;
    }
    
    @Override
    public void run() {
        // Read when the task runs, so a cancel that cleared call first suppresses the report.
        PayCallback call = owner.call;
        if (call != null) {
            call.onFailure(owner.tag);
        }
    }
}
