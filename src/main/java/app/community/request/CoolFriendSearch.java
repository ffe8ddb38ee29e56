package app.community.request;

import app.net.api.ServiceLocator;

import com.milera.community.bean.CoolFriendBean;
import com.milera.core.net.WrapListResponse;

import common.mvvm.model.BaseListModel;

import kotlin.coroutines.Continuation;

public final class CoolFriendSearch extends BaseListModel<CoolFriendBean> {
    public String keyword = "";
    public int sortType = 3;

    /**
     * The paging arguments are ignored, so every page sends the same query. The platform is always
     * "android", and sortType starts at 3.
     */
    @Override
    public Object loadPage(int index, int loadSize, Continuation<? super WrapListResponse<CoolFriendBean>> continuation) {
        java.util.HashMap<String, Object> params = new java.util.HashMap<>();
        params.put("app", "android");
        params.put("word", this.keyword);
        params.put("sortType", this.sortType);
        return ServiceLocator.INSTANCE.getSplashAdManager().searchDesigners(app.base.util.ViewUtils.toRequestBody(params), continuation);
    }
}
