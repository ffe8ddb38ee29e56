/*
 * Single-value model that sends the idStr given at construction to fetchDefaultProductType, with
 * the fixed extra arguments 0, 0 and -1, and yields an Integer.
 */
package app.community.mine.request;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class IdStrRequest extends BaseModel<Integer> {
    public final String idStr;

    public IdStrRequest(String idStr) {
        // A null idStr fails here with an exception, before any request can be built.
        Intrinsics.checkNotNullParameter(idStr, "idStr");
        this.idStr = idStr;
    }

    @Override // common.mvvm.model.BaseModel
    public Object fetchResponse(Continuation<? super WrapResponse<Integer>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().fetchDefaultProductType(this.idStr, 0, 0, -1, continuation);
    }
}
