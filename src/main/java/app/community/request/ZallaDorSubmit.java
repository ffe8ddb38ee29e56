/*
 * Fetches the most recent ZallaDorSubmitBean through fetchLastDemand; the request carries no
 * parameters, so every call makes the same request.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class ZallaDorSubmit extends BaseModel<ZallaDorSubmitBean> {
    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ZallaDorSubmitBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().fetchLastDemand(continuation);
    }
}
