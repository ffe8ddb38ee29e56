/*
 * Posts a path string to recognizeAudio and expects a String in the response; the public path
 * field must be set before the request runs.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

import java.util.HashMap;

public final class PathRequest extends BaseModel<String> {
    /**
     * Starts empty, so an unset path is sent as "".
     */
    public String path = "";

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<String>> continuation) {
        HashMap hashMap = new HashMap();
        hashMap.put("path", this.path);
        return ServiceLocator.INSTANCE.getSplashAdManager().recognizeAudio(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
