/*
 * Single-value model that posts an object id and an object type as a request body to
 * deleteMagnumOpus. The id is checked for null in the constructor, and both values stay fixed for
 * the life of the object.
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

public final class ObjectBodyRequest extends BaseModel<Object> {
    public final String objectId;
    public final int objectType;

    public ObjectBodyRequest(String id, int objectType) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.objectId = id;
        this.objectType = objectType;
    }

    @Override // common.mvvm.model.BaseModel
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // Both entries go into the map as strings, so an objectType of 3 is sent as "3" beside the
        // "object_id" entry.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("object_id", this.objectId), new Pair("object_type", String.valueOf(this.objectType))));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().deleteMagnumOpus(body, continuation);
    }
}
