/*
 * Holds registration profile fields that callers set before the model fetches, and sends them as
 * one request body to the register call.
 */
package app.register.api;

import app.net.api.ServiceLocator;
import app.base.util.ViewUtils;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import kotlin.Pair;

import okhttp3.RequestBody;

public final class FaceInfoRequest extends BaseModel<Object> {
    public String faceName = "";
    public String facePath = "";
    /**
     * Defaults to 1 when the caller sets no gender before fetching.
     */
    public int gender = 1;
    public String nowCity = "";
    public String profession = "";

    public FaceInfoRequest() {

    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // Builds the body from a five-entry map; the current-city value goes under the
        // all-lowercase key nowcity, so the key sent differs from the field name.
        final RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair<String, String>("faceName", this.faceName), new Pair<String, String>("facePath", this.facePath), new Pair<String, Integer>("gender", this.gender), new Pair<String, String>("nowcity", this.nowCity), new Pair<String, String>("profession", this.profession)));
        // Returns whatever register returns for the suspending continuation, and the base model
        // handles the response.
        return ServiceLocator.getSplashAdManager().register(body, continuation);
    }
}
