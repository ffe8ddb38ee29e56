/*
 * Single-value MtBaseModel that calls the retouch API's checkRealName with no arguments and yields
 * a RealNameResultEntity. It holds no state, so every fetch sends the same request.
 */
package app.community.mine.request;

import com.milera.community.ui.mine.bean.RealNameResultEntity;
import com.milera.core.net.MtWrapResponse;

import common.mvvm.model.MtBaseModel;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class RealNameResultRequest extends MtBaseModel<RealNameResultEntity> {
    @Override // common.mvvm.model.MtBaseModel
    public Object fetchResponse(Continuation<? super MtWrapResponse<RealNameResultEntity>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getRetouchApi().checkRealName(continuation);
    }
}
