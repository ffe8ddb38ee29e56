package app.feed.page;

import app.base.util.ViewUtils;
import app.net.api.ServiceLocator;
import app.search.filtrate.FiltrateOptionHelper;
import common.mvvm.model.BaseListModel;

import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.search.bean.SelectedOptionBean;
import com.milera.community.ui.search.bean.WrapSelectedOptionBean;
import com.milera.core.net.WrapListResponse;

import kotlin.coroutines.Continuation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Feed list model. Each page request sends the current filter selection together with the paging
 * fields.
 */
public final class FeedPageLoader extends BaseListModel<CardCommonBean> {

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> contin) {
        WrapSelectedOptionBean selectedOption =
            FiltrateOptionHelper.INSTANCE.createSelectedOption(true);
        Map option = (Map)(new HashMap());
        Iterable list;
        // With no selection or an empty list, only the fixed fields below are sent. If two
        // selected options share a key, the last id wins.
        if (selectedOption != null && (list = selectedOption.getList()) != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                SelectedOptionBean item = (SelectedOptionBean)iterator.next();
                option.put(item.getKey(), Integer.valueOf(item.getId()));
            }
        }

        // These three keys are written after the selection, so they override any selected option
        // with the same key.
        option.put("sourcePage", "首推-Feed");
        option.put("p", Integer.valueOf(page));
        option.put("ps", Integer.valueOf(pageSize));
        ServiceLocator locator = ServiceLocator.INSTANCE;
        return ServiceLocator.getSplashAdManager().listFirstDiscover(ViewUtils.toRequestBody(option), contin);
    }

    @Override
    public int getPageSize() {
        return 20;
    }
}
