package com.milera.community.data.api;

import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetPage3;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetTopListItem;
import com.milera.community.data.api.entity.net.NetTopListWrapper;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedTopListItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.inkstone.thread.Threads;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;

/**
 * The ranking boards (TOP): all works, works of one sub category, articles. Pages are 0-based
 * here and sent 1-based as "p"; the answers go through ForceLogoutInterceptor like the main API.
 */
public class TopApi extends BaseApi {

    private static final int PAGE_SIZE = 20;

    private final TopApiInterface mApiInterface;

    /*package*/ TopApi(TopApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    private Map<String, String> pageParams(int pageNo) {
        Map<String, String> params = createBaseParams();
        params.put("p", String.valueOf(pageNo + 1));
        params.put("ps", String.valueOf(PAGE_SIZE));
        return params;
    }

    private <N> Single<NetResponse<N>> checked(Single<NetResponse<N>> single) {
        return single.doOnSuccess(response -> {
            final int code = response.code;
            response.msg = ForceLogoutInterceptor.transformErrorMsg(code, response.msg);
            Threads.postUi(() -> ForceLogoutInterceptor.forceLogoutForApiCode(code));
        });
    }

    private Single<TrustedResponse<TrustedPage<TrustedTopListItem>>> pagedBoard(Single<NetResponse<NetTopListWrapper<NetPage3<NetTopListItem>>>> single) {
        return checked(single).map(response -> response.toTrustedResponse(wrapper -> wrapper.rankings == null
                ? null
                : wrapper.rankings.toTrustedPage(NetTopListItem::toTrustedTopListItem, false)));
    }

    public Single<TrustedResponse<TrustedPage<TrustedTopListItem>>> getWorkTopListAll(int pageNo) {
        return pagedBoard(mApiInterface.getWorkTopListAll(pageParams(pageNo), createBaseHeaders()));
    }

    public Single<TrustedResponse<TrustedPage<TrustedTopListItem>>> getWorkTopListSubCategory(int subCategoryId, int pageNo) {
        Map<String, String> params = pageParams(pageNo);
        params.put("subCate", String.valueOf(subCategoryId));
        return pagedBoard(mApiInterface.getWorkTopListSubCategory(params, createBaseHeaders()));
    }

    /** The article board is one list: it is answered as a single page. */
    public Single<TrustedResponse<TrustedPage<TrustedTopListItem>>> getArticleTopListAll(final int pageNo) {
        return checked(mApiInterface.getArticleTopListAll(pageParams(pageNo), createBaseHeaders()))
                .map(response -> response.toTrustedResponse(wrapper -> {
                    TrustedPage<TrustedTopListItem> page = new TrustedPage<>();
                    page.pageNo = pageNo;
                    page.pageSize = PAGE_SIZE;
                    page.info = new ArrayList<>();
                    List<NetTopListItem> items = wrapper.rankings;
                    if (items != null) {
                        for (NetTopListItem item : items) {
                            page.info.add(item.toTrustedTopListItem());
                        }
                    }
                    page.totalCount = page.info.size();
                    page.totalPages = pageNo + 1;
                    return page;
                }));
    }
}
