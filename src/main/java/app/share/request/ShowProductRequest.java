/*
 * Sends an item's id, type and show value through the viewMyContent call, producing a WrapResponse
 * of ShareActionResultEntity. It differs from ProductActionRequest only in the extra show field
 * and the call it uses.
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

public final class ShowProductRequest extends BaseModel<ShareActionResultEntity> {
    public final String productId;
    public final String productType;
    public final int show;

    public ShowProductRequest(String productId, String productType, int show) {
        this.productId = productId;
        this.productType = productType;
        this.show = show;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ShareActionResultEntity>> continuation) {
        // The body holds three fields: object_id and object_type as given, and show boxed as an
        // Integer so that it fits the generic Pair.
        RequestBody body = ViewUtils.toRequestBody(kotlin.collections.MapsKt.mapOf(new Pair("object_id", this.productId), new Pair("object_type", this.productType), new Pair("show", Integer.valueOf(this.show))));
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().viewMyContent(body, continuation);
    }
}
