package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ZallaDorSubmitBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

public final class ZallaDorSave extends BaseModel<String> {
    /**
     * Starts with every field null, and the whole bean is serialized as the body. Fields must be
     * filled in, or the bean replaced, before fetching.
     */
    public ZallaDorSubmitBean submitBean = new ZallaDorSubmitBean(null, null, null, null, null, null, null, null, null, 511, null);

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<String>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().submitZallaDor(ViewUtils.toRequestBody(this.submitBean), continuation);
    }
}
