package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ZallaDorDetailsBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import d.i.c_2;
import d.l.b.i_2;

import java.util.HashMap;

public final class ZallaDorDetails extends BaseModel<ZallaDorDetailsBean> {
    public final String demandId;

    public ZallaDorDetails(String demandId) {
        i_2.f(demandId, "demandId");
        this.demandId = demandId;
    }

    /**
     * The demand id goes out under the key "id". It is fixed at construction, so each demand needs
     * its own instance.
     */
    @Override
    public Object fetchResponse(c_2<? super WrapResponse<ZallaDorDetailsBean>> continuation) {
        HashMap hashMap = new HashMap();
        hashMap.put("id", this.demandId);
        return ServiceLocator.INSTANCE.getSplashAdManager().getZallaDorDetails(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
