/*
 * Loads the user's message settings: fetchResponse needs no parameters and passes only the
 * continuation to fetchMessageSettings.
 */
package app.message.request;

import com.milera.community.bean.MsgManagerBean;
import com.milera.core.net.WrapResponse;

import app.net.api.ServiceLocator;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;

/**
 * 消息管理
 */
public final class MsgManagerRequest extends BaseModel<MsgManagerBean> {

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<MsgManagerBean>> continuation) {
        return ServiceLocator.getSplashAdManager().fetchMessageSettings(continuation);
    }
}
