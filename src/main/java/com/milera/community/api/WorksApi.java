/*
 * Requests a page of works filtered by category, sort, city, recommendation and keyword, and
 * offers a cache key for the first page. Each setter writes its request parameter and also keeps
 * the value in a field, because getKVKey builds the key from those fields rather than from the
 * params. parseResponse unwraps the paged reply and runs fix on every non-null feed when the reply
 * is OK.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.PageWrapper;

import java.lang.reflect.Type;
import java.util.List;

public class WorksApi extends PageApi<Feed> implements KeyValueCacheable {

    /**
     * These fields mirror the request parameters and are read only by getKVKey.
     */
    private int parentCate;
    private int childCate;
    private int sort;
    private String city;
    private int recommend;
    private String keyword;
    private int pageSize;
    private int pageNo;

    public WorksApi() {
        super("http://api.community.example/client/v2.1/works.do");
    }

    public void setCategory(int parentCateId, int childCateId) {
        putParam("parentCate", parentCateId);
        putParam("childCate", childCateId);
        parentCate = parentCateId;
        childCate = childCateId;
    }

    public void setSort(int sort) {
        putParam("sort", sort);
        this.sort = sort;
    }

    public void setCity(int cityId) {
        // City id 0 sends an empty city name; any other id is looked up to its name in
        // ZcoolCityManager.
        String cityString = "";
        if(cityId != 0) {
            cityString = ZcoolCityManager.getInstance().getCity(cityId).name;
        }
        putParam("city", cityString);
        city = cityString;
    }

    public void setRecommend(int recommend) {
        putParam("recommend", recommend);
        this.recommend = recommend;
    }

    public void setKeyword(String keyword) {
        // A null keyword is sent as an empty "qw", but the field keeps null.
        if(keyword == null) {
            putParam("qw", "");
        } else {
            putParam("qw", keyword);
        }
        this.keyword = keyword;
    }

    @Override
    public void setPageInfo(int pageSize, int pageIndex) {
        // Super sets the paging params; the fields are kept only for the cache key check.
        super.setPageInfo(pageSize, pageIndex);
        this.pageSize = pageSize;
        this.pageNo = pageIndex;
    }

    /**
     * Only the first page is cached.
     */
    @Override
    public String getKVKey() {
        String key = null;
        // A key exists only when pageSize is positive and pageIndex is 1, and every filter plus
        // the page size goes into it; for example category 1/2, sort 0, city "", recommend 0,
        // keyword "a" and size 20 give "works_1_2_0__0_a_20".
        if((pageSize > 0) && (pageNo == 1)) {
            key = "works_" + parentCate + "_" + childCate + "_" + sort + "_" + city + "_" + recommend + "_" + keyword + "_" + pageSize;
        }
        return key;
    }

    @Override
    protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<Feed>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {}.getType();
        SimpleResponse<PageWrapper<Feed>> entityWrapper = gson.fromJson(content, type);
        if (entityWrapper != null) {
            SimpleResponse<Page<Feed>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }
            response.setEntity(entity);
        }

        // fix runs only on OK replies with data; entries in a failed reply are left as parsed.
        SimpleResponse<Page<Feed>> resp = response.getEntity();
        if((resp != null) && resp.isOk() && (resp.getData() != null)) {
            List<Feed> items = resp.getData().info;
            if(items != null) {
                for(Feed item : items) {
                    if(item != null) {
                        item.fix();
                    }
                }
            }
        }
        return response;
    }

}
