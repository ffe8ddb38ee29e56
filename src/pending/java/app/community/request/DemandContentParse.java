package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import d.i.c_2;
import d.l.b.i_2;

import java.util.HashMap;

public final class DemandContentParse extends BaseModel<ParseDemandContentBean> {
    public final String text;

    public DemandContentParse(String text) {
        i_2.f(text, "text");
        this.text = text;
    }

    /**
     * Sends the text exactly as given under the "text" key. Any trimming or length limit has to
     * happen before construction.
     */
    @Override
    public Object fetchResponse(c_2<? super WrapResponse<ParseDemandContentBean>> continuation) {
        HashMap hashMap = new HashMap();
        hashMap.put("text", this.text);
        return ServiceLocator.INSTANCE.getSplashAdManager().parseDemandContent(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
