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
    public ZallaDorSubmitBean submitBean = new ZallaDorSubmitBean();

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<String>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().saveDemand(ViewUtils.toJsonBody(com.blankj.utilcode.util.GsonUtils.toJson(this.submitBean)), continuation);
    }
}
