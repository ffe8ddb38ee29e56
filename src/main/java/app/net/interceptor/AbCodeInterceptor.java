/*
 * Copies the AbCurrentList response header into CoreToAppLotusApi's A/B-testing state and returns
 * the response unchanged.
 */
package app.net.interceptor;

import app.base.util.ViewUtils;

import com.milera.core.lotus.CoreToAppLotusApi;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Response;

public final class AbCodeInterceptor extends ResponseInterceptor {
    @Override
    public Response handleResponse(Response response, String url, String responseBody) {
        // isSuccessful accepts any 2xx, but the base class calls this only for 200 responses that
        // have a body.
        if (response.isSuccessful()) {
            String header = response.header("AbCurrentList");
            if (header == null) {
                // An absent header is passed on as an empty string, never null.
                header = "";
            }
            CoreToAppLotusApi coreToAppLotusApi = ViewUtils.getApi(CoreToAppLotusApi.class);
            coreToAppLotusApi.setIsInABTesting(header);
        }
        Intrinsics.checkNotNull(response);
        return response;
    }
}
