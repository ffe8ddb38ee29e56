/*
 * Asks the generateViewPassword call for a ViewPasswordEntity for one object, which is identified
 * by its id and type.
 */
package app.share.request;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;

import com.milera.community.ui.share.bean.ViewPasswordEntity;
import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class ViewPasswordRequest extends BaseModel<ViewPasswordEntity> {
    public final String objId;
    public final String objType;

    public ViewPasswordRequest(String objId, String objType) {
        this.objId = objId;
        this.objType = objType;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ViewPasswordEntity>> continuation) {
        // The share action requests use object_id and object_type, but this body uses the keys
        // obj_id and obj_type. Both values are sent as strings without parsing.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("obj_id", this.objId), new Pair("obj_type", this.objType)));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().generateViewPassword(body, continuation);
    }
}
