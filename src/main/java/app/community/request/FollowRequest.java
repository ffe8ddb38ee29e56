/*
 * Toggles a follow on one object by posting obj_id, follow and obj_type to toggleFollow; all three
 * values are fixed when the request is built.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

public final class FollowRequest extends BaseModel<Object> {
    public final String followId;
    public final int objType;
    /**
     * Sent unchanged under the follow key; this class does not check its range.
     */
    public final int follow;

    public FollowRequest(String followId, int objType, int follow) {
        Intrinsics.checkNotNullParameter(followId, "followId");
        this.followId = followId;
        this.objType = objType;
        this.follow = follow;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<Object>> continuation) {
        // The two integers stay numeric in the map while obj_id stays a string, for example id
        // "42" with follow 1 and type 2.
        return ServiceLocator.INSTANCE.getSplashAdManager().toggleFollow(ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("obj_id", this.followId), new Pair("follow", Integer.valueOf(this.follow)), new Pair("obj_type", Integer.valueOf(this.objType)))), continuation);
    }
}
