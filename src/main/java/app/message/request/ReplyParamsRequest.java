/*
 * Saves message settings by turning the map of integer values into an okhttp RequestBody and
 * sending it through updateMessageSettings. The response carries no typed payload.
 */
package app.message.request;

import app.base.util.ViewUtils;

import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseModel;

import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class ReplyParamsRequest extends BaseModel<Object> {
    public final Map<String, Integer> params;

    public ReplyParamsRequest(Map<String, Integer> map) {
        super();
        // The map is stored by reference, so changes made to it before fetchResponse runs are
        // included in the body that is sent.
        this.params = map;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        RequestBody requestBody = ViewUtils.toRequestBody(params);
        return ServiceLocator.getSplashAdManager().updateMessageSettings(
                requestBody,
                continuation
        );
    }
}
