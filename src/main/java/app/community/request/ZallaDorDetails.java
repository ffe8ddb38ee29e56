/*
 * Fetches the ZallaDorDetailsBean for one demand id through fetchDemandDetail; the id is set at
 * construction and cannot be null.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ZallaDorDetails extends BaseModel<ZallaDorDetailsBean> {
    public final String demandId;

    public ZallaDorDetails(String demandId) {
        Intrinsics.checkNotNullParameter(demandId, "demandId");
        this.demandId = demandId;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ZallaDorDetailsBean>> continuation) {
        HashMap hashMap = new HashMap();
        // The id goes into a one-key plain HashMap under "id", which ViewUtils.toRequestBody
        // converts into the request body.
        hashMap.put("id", this.demandId);
        return ServiceLocator.INSTANCE.getSplashAdManager().fetchDemandDetail(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
