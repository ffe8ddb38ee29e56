/*
 * Single-value MtBaseModel that passes its public type and key fields to checkProductExists and
 * yields a ServiceConfigEntity.
 */
package app.community.mine.request;

import com.milera.community.ui.mine.bean.ServiceConfigEntity;
import com.milera.core.net.MtWrapResponse;

import common.mvvm.model.MtBaseModel;

import app.net.api.ServiceLocator;

import kotlin.coroutines.Continuation;

public final class ServiceConfigRequest extends MtBaseModel<ServiceConfigEntity> {
    public int type;
    /**
     * Both fields are read at fetch time, so with the defaults the call sends type 0 and key "".
     */
    public String key = "";

    @Override // common.mvvm.model.MtBaseModel
    public Object fetchResponse(Continuation<? super MtWrapResponse<ServiceConfigEntity>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getRetouchApi().checkProductExists(this.type, this.key, continuation);
    }
}
