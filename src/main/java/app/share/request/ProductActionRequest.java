/*
 * Builds a request body for one content item and sends it through the deleteMyContent call of the
 * object that ServiceLocator.getSplashAdManager returns, producing a WrapResponse of
 * ShareActionResultEntity.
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

public final class ProductActionRequest extends BaseModel<ShareActionResultEntity> {
    public final String productId;
    public final String productType;

    public ProductActionRequest(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ShareActionResultEntity>> continuation) {
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("object_id", this.productId), new Pair("object_type", this.productType)));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().deleteMyContent(body, continuation);
    }
}
