/*
 * Fills a shared MineServiceListLoader with a keyword, a service type, fixed paging and sort
 * values and the current cursor. It then starts a fetch through fetchMtDataSilent with a
 * ServiceResponseHandler built on this model. Every call reuses the loader and cursor, so each
 * call overwrites the request fields left by the one before.
 */
package com.milera.community.ui.chatroom.vm;

import androidx.lifecycle.MutableLiveData;

import chatroom.viewmodel.handlers.ServiceResponseHandler;
import app.community.mine.request.MineServiceListLoader;

import com.milera.common.mvvm.viewmodel.MtCommonVM;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.core.net.MtWrapResponse;

public final class ChatRoomServiceViewModel extends MtCommonVM {

    public MutableLiveData<MtWrapResponse<MineServiceEntity>> serviceResult = new MutableLiveData<>();
    public final MineServiceListLoader request = new MineServiceListLoader();
    public String cursor = "";

    // Bit 2 of defaultMask means serviceType was not given and defaults to 0.
    public static void loadServices(ChatRoomServiceViewModel model, String mtUid, int serviceType, int defaultMask) {
        if ((defaultMask & 2) != 0) {
            serviceType = 0;
        }
        model.request.setKeyword(mtUid);
        MineServiceListLoader mineServiceListLoader = model.request;
        mineServiceListLoader.serviceType = serviceType;
        // Page number 2 and sort type 3 are set on every call, and callers cannot change them.
        mineServiceListLoader.pageNo = 2;
        mineServiceListLoader.sortType = 3;
        mineServiceListLoader.setCategory(model.cursor);
        model.fetchMtDataSilent(model.request, new ServiceResponseHandler(model));
    }
}
