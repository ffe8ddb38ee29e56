/*
 * Adds a page map to the params; both constructors set pageSize 10 and pageNo 1. setPageInfo
 * replaces the whole map, so both values are passed each time; for example, setPageInfo(20, 3)
 * stores pageSize 20 and pageNo 3.
 */
package com.milera.base.api;

import com.milera.base.api.entity.Page;

import java.util.HashMap;
import java.util.Map;

public abstract class PageApi<T> extends SimpleApi<Page<T>> {
    public PageApi(String url) {
        super(url);
        initPage();
    }

    public PageApi(String url, boolean commonParams) {
        super(url, commonParams);
        initPage();
    }

    private void initPage() {
        setPageInfo(10, 1);
    }

    public void setPageInfo(int pageSize, int pageNo) {
        Map<String, Integer> pageMap = new HashMap<String, Integer>();
        pageMap.put("pageSize", pageSize);
        pageMap.put("pageNo", pageNo);
        putParam("page", pageMap);
    }
}
