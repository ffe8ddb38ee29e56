/*
 * Loads recommenders matching a keyword and a sort type; callers set the two public fields before
 * a load, since loadPage reads them when the request is made.
 */
package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.bean.CoolFriendBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class CoolFriendSearch extends BaseListModel<CoolFriendBean> {
    /**
     * Starts empty, so a load before any search sends an empty keyword with sort type 3.
     */
    public String keyword = "";
    public int sortType = 3;

    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<CoolFriendBean>> continuation) {
        return ServiceLocator.INSTANCE.getSplashAdManager().listRecommenders("android", this.keyword, this.sortType, continuation);
    }
}
