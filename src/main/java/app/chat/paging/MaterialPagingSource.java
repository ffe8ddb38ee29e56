/*
 * Supplies chat material pages to the base list model. Each loadPage call suspends on the service
 * locator's listChatMaterials, passing the index held in pageIndex, a page size of 20 and a third
 * argument of 1.
 */
package app.chat.paging;

import app.net.api.ServiceLocator;

import com.milera.community.ui.chatroom.bean.ChatMaterialEntity;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class MaterialPagingSource extends BaseListModel<ChatMaterialEntity> {
    /**
     * Starts at 1 and is sent as the page number of every request made here.
     */
    public int pageIndex = 1;

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<ChatMaterialEntity>> continuation) {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().listChatMaterials(this.pageIndex, 20, 1, continuation);
    }
}
