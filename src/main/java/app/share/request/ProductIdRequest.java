/*
 * Sends a single numeric id through the saveViewPassword call and expects an untyped result.
 */
package app.share.request;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class ProductIdRequest extends BaseModel<Object> {
    public final String id;

    public ProductIdRequest(String id) {
        this.id = id;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // The string id is parsed to an int before the body is built, so "42" is sent as 42. A
        // non-numeric or out-of-range id throws NumberFormatException, and no request is made.
        RequestBody body = ViewUtils.toRequestBody(ViewUtils.singleMapOf(new Pair("id", Integer.valueOf(Integer.parseInt(this.id)))));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().saveViewPassword(body, continuation);
    }
}
