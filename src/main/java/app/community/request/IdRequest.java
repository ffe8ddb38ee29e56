/*
 * Asks isBlocked about one object id and returns the response data untyped as Object.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class IdRequest extends BaseModel<Object> {
    /**
     * Not final, so it can be changed before a later fetch reuses the instance.
     */
    public long objectId;

    public IdRequest(long objectId) {
        this.objectId = objectId;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().isBlocked(this.objectId, continuation);
    }
}
