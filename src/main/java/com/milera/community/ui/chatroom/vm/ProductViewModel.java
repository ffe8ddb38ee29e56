/*
 * Prepares the shared loader for a product list and starts a fetch whose response goes to a
 * ProductResponseHandler built on this model. Unlike the service model, the caller picks the sort
 * type, and the refresh flag is stored in autoRefresh before the request goes out.
 */
package com.milera.community.ui.chatroom.vm;

import androidx.lifecycle.MutableLiveData;

import chatroom.viewmodel.handlers.ProductResponseHandler;
import app.community.mine.request.MineServiceListLoader;

import com.milera.common.mvvm.viewmodel.MtCommonVM;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.core.net.MtWrapResponse;

public final class ProductViewModel extends MtCommonVM {

    public MutableLiveData<MtWrapResponse<MineServiceEntity>> productResult = new MutableLiveData<>();
    public final MineServiceListLoader request = new MineServiceListLoader();
    public String cursor = "";
    public boolean autoRefresh = true;

    // Bits 2 and 4 of defaultMask mean refresh and serviceType were not given.
    public static void loadProducts(ProductViewModel model, String mtUid, boolean refresh, int serviceType, int sortType,
            int defaultMask) {
        // Example: defaultMask 6 sets both bits, so refresh becomes true and serviceType becomes 0
        // whatever was passed, while a mask of 0 keeps both arguments.
        if ((defaultMask & 2) != 0) {
            refresh = true;
        }
        if ((defaultMask & 4) != 0) {
            serviceType = 0;
        }
        model.autoRefresh = refresh;
        model.request.setKeyword(mtUid);
        MineServiceListLoader mineServiceListLoader = model.request;
        mineServiceListLoader.serviceType = serviceType;
        mineServiceListLoader.sortType = sortType;
        mineServiceListLoader.setCategory(model.cursor);
        model.fetchMtDataSilent(model.request, new ProductResponseHandler(model));
    }
}
