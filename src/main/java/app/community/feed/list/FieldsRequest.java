/*
 * Single-request model that wraps queryFields under the key "fields" in a request body and sends
 * it to the focus-category update call. Set queryFields before the base model calls fetchResponse.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.Map;

public final class FieldsRequest extends BaseModel<Object> {
    /**
     * Defaults to empty and is sent exactly as assigned.
     */
    public String queryFields = "";

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        Map hashMap = new HashMap();
        hashMap.put("fields", queryFields);
        return ServiceLocator.getSplashAdManager().updateFocusCategory(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
