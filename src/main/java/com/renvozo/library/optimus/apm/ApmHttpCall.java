/*
 * Performs one POST upload to the context's URL on behalf of an ApmRealCall. It returns null if
 * that call is already canceled. Otherwise it builds an HttpRequest, reports itself through
 * callStart, hands the body, fail cache, exception list and listener to HttpPostTool.post, and
 * calls callFinish when the post returns. cancel marks this call canceled and cancels the current
 * HttpRequest.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

import app.http.HttpRequest;

import com.renvozo.library.optimus.apm.http.HttpPostTool;
import com.renvozo.library.optimus.apm.http.IApmProxyClient;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;

import org.json.JSONObject;

/**
 * @hide
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApmHttpCall implements ApmCall {
    private HttpRequest httpRequest;
    private volatile boolean isCanceled = false;
    private IApmProxyClient mApmHttpClient;

    public ApmHttpCall(IApmProxyClient mClient) {
        this.mApmHttpClient = mClient;
    }

    public ApmResponse call(ApmContext context, ApmRealCall callSelf, byte[] requestBody, List<JSONObject> failCache,
            Apm.ApmStateListener listener) {
        // Only the owning call's cancel flag is checked here, not this object's own flag.
        if (callSelf.isCanceled()) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apmHttpCall isCanceled. return.");
            }
            return null;
        }

        httpRequest = new HttpRequest("POST");
        httpRequest.setUrl(context.getUrl());

        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall callStart");
        }
        // Passes this object to the real call before posting.
        callSelf.callStart(this);

        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall start 2 post");
        }
        ApmResponse response = HttpPostTool
                .post(mApmHttpClient, httpRequest, requestBody, failCache, callSelf.getExceptionsList(), listener);
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall post end");
        }

        // Reached only when post returns normally; if post throws, callFinish is not called.
        callSelf.callFinish();

        return response;
    }

    @Override
    public void cancel() {
        if (isCanceled) {
            return;
        }

        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apmHttpCall cancel!");
        }

        // The flag is set before the request is cancelled, and the early return above makes
        // repeated cancels do nothing. httpRequest stays null until call() has built one.
        isCanceled = true;

        if (httpRequest != null) {
            httpRequest.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }
}
