/*
 * Holds a course list with its total count and page count and converts it into a TrustedPage.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetPage5<T> {

    public int total;
    public int pages;
    public List<T> courseList;

    /**
     * The response has no page number or size, so the caller passes both and they are stored
     * unchanged, with no decrement. info is an empty list when courseList is null.
     */
    public <T1> TrustedPage<T1> toTrustedPage(int pageNo, int pageSize, Converter<T, T1> converter) {
        TrustedPage<T1> page = new TrustedPage<>();
        page.totalCount = total;
        page.totalPages = pages;
        page.pageNo = pageNo;
        page.pageSize = pageSize;
        page.info = new ArrayList<>();
        if (courseList != null) {
            for (T t : courseList) {
                T1 t1 = converter.convert(t);
                page.info.add(t1);
            }
        }
        return page;
    }
}
