/*
 * Single-value model whose fetchResponse asks ServiceLocator's splash ad manager for a Long
 * timestamp, passing the fixed platform string "android" along with the coroutine continuation.
 */
package app.community.mine.request;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class ClientConfigRequest extends BaseModel<Long> {
    @Override // common.mvvm.model.BaseModel
    public Object fetchResponse(Continuation<? super WrapResponse<Long>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().fetchTimestamp("android", continuation);
    }
}
