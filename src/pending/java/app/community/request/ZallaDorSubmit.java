package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import d.i.c_2;

public final class ZallaDorSubmit extends BaseModel<ZallaDorSubmitBean> {
    /**
     * Takes no input, so every call issues the same request.
     */
    @Override
    public Object fetchResponse(c_2<? super WrapResponse<ZallaDorSubmitBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().getZallaDorSubmit(continuation);
    }
}
