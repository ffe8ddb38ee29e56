/*
 * Paged discovery search that builds a filter body from the chosen search options and an optional
 * category, then posts it to the discover-category call. Paging relies on searchAfter: loadPage
 * sends the cursors stored by the previous onResponse, and page 1 resets them. The base model must
 * call onResponse after each page, before the next loadPage, for the cursors to advance.
 */
package app.community.feed.list;

import app.base.util.ViewUtils;
import common.mvvm.model.BaseListModel;
import community.cache.DiscoveryTypeCache;
import community.cache.SearchOptionPresets;
import app.net.api.ServiceLocator;

import com.blankj.utilcode.util.LogUtils;
import com.milera.community.bean.DiscoveryTypeBean;
import com.milera.community.feed.bean.CardCommonBean;
import com.milera.community.ui.search.bean.SearchOptionBean;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;
import com.milera.core.net.WrapListResponse;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public final class SearchFilteredList extends BaseListModel<CardCommonBean> {
    /**
     * When null, the body carries no cate or subcate keys.
     */
    public DiscoveryTypeBean selectedType;
    /**
     * Cursor values from the last successful response, stored as strings and sent as "sa".
     */
    public List<String> searchAfter = new ArrayList();

    @Override
    public Object loadPage(int page, int pageSize, Continuation<? super WrapListResponse<CardCommonBean>> continuation) {
        // A first-page load starts the cursor chain again, so a refresh does not resume after
        // stale results.
        if (page == 1) {
            this.searchAfter.clear();
        }
        Map params = new HashMap();
        List recommendIds = new ArrayList();
        // For each preset, the selected option index is read from optionCache by the preset key,
        // defaulting to 0. For example, if optionCache maps a key to 2, the third option's id is
        // added.
        for (WrapSearchOptionBean bean : SearchOptionPresets.presets) {
            int index;
            try {
                List<SearchOptionBean> list = bean.getList();
                String key = bean.getKey();
                Integer selected;
                // An empty key or an absent cache entry selects the first option.
                if ((key.length() == 0) || (selected = SearchOptionPresets.optionCache.get(key)) == null) {
                    index = 0;
                } else {
                    index = selected;
                }
                recommendIds.add(Integer.valueOf(list.get(index).getId()));
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        params.put("recommend", recommendIds);
        DiscoveryTypeBean discoveryTypeBean = this.selectedType;
        // cate is always the parent id; subcate depends on whether the selected id is 0.
        if (discoveryTypeBean != null) {
            params.put("cate", CollectionsKt.listOf(new Integer(discoveryTypeBean.getParentId())));
            List subcate;
            // Id 0 expands to the ids of every cached subcategory of the parent, sent as strings;
            // any other id is sent alone.
            if (discoveryTypeBean.getId() == 0) {
                ArrayList subCategoryIds = new ArrayList();
                subcate = subCategoryIds;
                DiscoveryTypeBean discoveryTypeBean2 = this.selectedType;
                if (discoveryTypeBean2 != null) {
                    Iterator<DiscoveryTypeBean> it = DiscoveryTypeCache.getSubCategories(String.valueOf(discoveryTypeBean2.getParentId())).iterator();
                    while (it.hasNext()) {
                        subCategoryIds.add(String.valueOf(it.next().getId()));
                    }
                }
            } else {
                subcate = CollectionsKt.listOf(new Integer(discoveryTypeBean.getId()));
            }
            params.put("subcate", subcate);
        }
        params.put("ps", new Integer(pageSize));
        params.put("p", new Integer(page));
        // The body includes the current cursor list, which is empty on page 1.
        params.put("sa", this.searchAfter);
        RequestBody body = ViewUtils.toRequestBody(params);
        return ServiceLocator.getSplashAdManager().listDiscoverCategory(body, continuation);
    }

    @Override
    public Object onResponse(WrapListResponse<CardCommonBean> apiListResponse, Continuation<? super Unit> continuation) {
        // Only a successful response replaces the cursors, so after a failure the next request
        // retries from the same position.
        if (apiListResponse.isSuccessful()) {
            this.searchAfter.clear();
            for (Object cursor : apiListResponse.getSearchAfter()) {
                this.searchAfter.add(cursor.toString());
            }
        }
        return Unit.INSTANCE;
    }
}
