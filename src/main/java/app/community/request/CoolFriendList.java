/*
 * Loads suggested designers as a list model by calling suggestDesigners with the fixed platform
 * value "android".
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.bean.CoolFriendBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class CoolFriendList extends BaseListModel<CoolFriendBean> {
    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<CoolFriendBean>> continuation) {
        // index and loadSize are not forwarded, so each page load makes the same request.
        return ServiceLocator.INSTANCE.getSplashAdManager().suggestDesigners("android", continuation);
    }
}
