/*
 * Alternate paging shape that toPage() renames into NetPage: number becomes pageNo, size becomes
 * pageSize and totalElements becomes totalCount.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class NetPageWrapper<T> {

    public int        number;
    public int        totalElements;
    public int        totalPages;
    public int        size;
    public List<T> content;

    public NetPage<T> toPage() {
        final NetPage<T> page = new NetPage<>();
        page.pageNo = number;
        page.pageSize = size;
        page.totalCount = totalElements;
        page.totalPages = totalPages;
        // The content list is shared, not copied, so a change through either object shows in both.
        page.info = content;
        return page;
    }
}
