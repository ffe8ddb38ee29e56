/*
 * Single-value model that posts an object id and an object type as a request body to
 * saveMagnumOpus. The constructor rejects a null id, and both final fields keep the values given
 * there.
 */
package app.community.mine.request;

import app.base.util.ViewUtils;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.net.api.ServiceLocator;

import kotlin.Pair;

import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class ObjectTypeRequest extends BaseModel<Object> {
    public final String objectId;
    public final int objectType;

    public ObjectTypeRequest(String id, int objectType) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.objectId = id;
        this.objectType = objectType;
    }

    @Override // common.mvvm.model.BaseModel
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // The map holds only strings, so objectType is converted first; for example, 5 becomes "5"
        // under "object_type".
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("object_id", this.objectId), new Pair("object_type", String.valueOf(this.objectType))));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().saveMagnumOpus(body, continuation);
    }
}
