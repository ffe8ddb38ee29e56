/*
 * Sends an item's id, type and top value through the topMyContent call, producing a WrapResponse
 * of ShareActionResultEntity.
 */
package app.share.request;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseModel;
import app.net.api.ServiceLocator;

import com.milera.community.ui.share.bean.ShareActionResultEntity;
import com.milera.core.net.WrapResponse;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;
import kotlin.coroutines.Continuation;

import okhttp3.RequestBody;

public final class TopProductRequest extends BaseModel<ShareActionResultEntity> {
    public final String productId;
    public final String productType;
    /**
     * Sent unchanged as the top field of the body.
     */
    public final int top;

    public TopProductRequest(String productId, String productType, int top) {
        this.productId = productId;
        this.productType = productType;
        this.top = top;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ShareActionResultEntity>> continuation) {
        // The top value has no range check, so any int the caller gives reaches the body as is,
        // alongside object_id and object_type.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("object_id", this.productId), new Pair("object_type", this.productType), new Pair("top", Integer.valueOf(this.top))));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().topMyContent(body, continuation);
    }
}
