/*
 * Calls the retouch API's destroyProduct with the public targetId field, read when fetchResponse
 * runs, and yields an untyped Object payload.
 */
package app.community.mine.request;

import com.milera.core.net.MtWrapResponse;

import common.mvvm.model.MtBaseModel;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class TargetIdRequest extends MtBaseModel<Object> {
    /**
     * Stays at 0 until a caller assigns it.
     */
    public int targetId;

    @Override // common.mvvm.model.MtBaseModel
    public Object fetchResponse(Continuation<? super MtWrapResponse<Object>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getRetouchApi().destroyProduct(this.targetId, continuation);
    }
}
