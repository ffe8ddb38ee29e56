/*
 * Sends a piece of text to identifyDemandContent and expects a ParseDemandContentBean back; the
 * text is fixed at construction and cannot be null.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.milera.community.ui.dialog.bean.ParseDemandContentBean;
import com.milera.core.net.WrapResponse;

import common.mvvm.model.BaseModel;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class DemandContentParse extends BaseModel<ParseDemandContentBean> {
    public final String text;

    public DemandContentParse(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
    }

    @Override
    public Object fetchResponse(Continuation<? super WrapResponse<ParseDemandContentBean>> continuation) {
        HashMap hashMap = new HashMap();
        // The text is wrapped under the single key "text" in a plain HashMap and converted to a
        // request body by ViewUtils.toRequestBody.
        hashMap.put("text", this.text);
        return ServiceLocator.INSTANCE.getSplashAdManager().identifyDemandContent(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
