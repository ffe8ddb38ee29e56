/*
 * Removes focus from a set of types: callers fill the types list, fetchResponse sends their
 * positive ids as a JSON array under the key "field" to unfocusCategory, and onDataLoaded then
 * clears each listed bean's focus flag.
 */
package app.community.request;

import app.base.util.ViewUtils;

import app.net.api.ServiceLocator;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.community.ui.dialog.bean.AllTypeBean;

import common.mvvm.model.BaseModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class UnfocusTypes extends BaseModel {
    /**
     * Created empty and final, so callers add entries to this list instead of replacing it.
     */
    public final List<AllTypeBean> types;

    public UnfocusTypes() {
        this.types = new ArrayList();
    }

    // Clears the focus flag on every type in the list.
    @Override
    public Object onDataLoaded(Object data, Continuation continuation) {
        ((Number) data).intValue();
        Iterator<AllTypeBean> it = this.types.iterator();
        while (it.hasNext()) {
            ((AllTypeBean) it.next()).setFocus(false);
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object fetchResponse(Continuation continuation) {
        ArrayList arrayList = new ArrayList();
        for (AllTypeBean allTypeBean : this.types) {
            // Non-positive ids are not sent, yet onDataLoaded still clears the flag on every bean
            // in the list; beans with ids 5 and 0 send [5] and clear both.
            if (allTypeBean.getId() > 0) {
                arrayList.add(Integer.valueOf(allTypeBean.getId()));
            }
        }
        HashMap hashMap = new HashMap();
        String json = GsonUtils.toJson(arrayList);
        Intrinsics.checkNotNullExpressionValue(json, "toJson(ids)");
        hashMap.put("field", json);
        return ServiceLocator.INSTANCE.getSplashAdManager().unfocusCategory(ViewUtils.toRequestBody(hashMap), continuation);
    }
}
