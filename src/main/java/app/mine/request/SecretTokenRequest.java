package app.mine.request;

import app.net.api.ServiceLocator;
import common.mvvm.model.MtBaseModel;

import com.milera.community.ui.mine.bean.SecretTokenEntity;
import com.milera.core.net.MtWrapResponse;

import kotlin.coroutines.Continuation;

/**
 * Fetches the secret token through the Mt API. MainLoginObserver runs this after each login.
 */
public final class SecretTokenRequest extends MtBaseModel<SecretTokenEntity> {

    @Override
    public Object fetchResponse(Continuation<? super MtWrapResponse<SecretTokenEntity>> completion) {
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return ServiceLocator.getRetouchApi().getDownloadToken(completion);
    }

}
