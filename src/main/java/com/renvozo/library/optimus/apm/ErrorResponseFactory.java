/*
 * Builds ready-made failure responses: each method returns a new ApmResponse with code -1 and a
 * fixed errorInfo, so isSuccess is false and getErrorInfo returns that text rather than a
 * code-derived message. PreUploadRunnable uses callCanceled and callCanceledByGDPR for its abort
 * paths.
 */
package com.renvozo.library.optimus.apm;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ErrorResponseFactory {

    @Deprecated
    public static ApmResponse libLoadedFailed() {
        // A fresh object per call, so a caller may add exceptions or file results without
        // affecting other responses.
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("lib loaded failed!");
        response.setCode(-1);
        return response;
    }

    /**
     * request is null
     */
    public static ApmResponse emptyRequest() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("request is null");
        response.setCode(-1);
        return response;
    }

    /**
     * call is canceled.
     */
    public static ApmResponse callCanceled() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled");
        response.setCode(-1);
        return response;
    }

    /**
     * call is canceled because of filter strategy
     */
    public static ApmResponse callCanceledByStrategy() {
        ApmResponse response = new ApmResponse();
        // All five share code -1, so only errorInfo tells these failures apart.
        response.setErrorInfo("call is canceled because of in filter strategy");
        response.setCode(-1);
        return response;
    }

    /**
     * call is canceled because of GDPR
     */
    public static ApmResponse callCanceledByGDPR() {
        ApmResponse response = new ApmResponse();
        response.setErrorInfo("call is canceled because of GDPR");
        response.setCode(-1);
        return response;
    }
}
