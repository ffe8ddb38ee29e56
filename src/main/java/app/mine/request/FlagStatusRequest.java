package app.mine.request;

import app.net.api.ServiceLocator;
import common.mvvm.model.MtBaseModel;

import com.milera.core.net.MtWrapResponse;

import kotlin.coroutines.Continuation;

/**
 * Reads a boolean flag status through the Mt API rather than the community API.
 */
public final class FlagStatusRequest extends MtBaseModel<Boolean> {

    @Override
    public Object fetchResponse(Continuation<? super MtWrapResponse<Boolean>> completion) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return ServiceLocator.getRetouchApi().getPushLogSwitch(completion);
    }
}
