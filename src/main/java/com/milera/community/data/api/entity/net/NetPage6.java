/*
 * Holds a page whose counts use underscore-separated names and converts it into a TrustedPage
 * through a Converter. By default it lowers the page number by one.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetPage6<T> {
    public int total_count;
    public int page_no;
    public int page_size;
    public int total_page;
    public List<T> data;

    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter) {
        return toTrustedPage(converter, true);
    }

    /**
     * The no-flag overload passes true, so a plain call always applies the decrement below.
     */
    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter, boolean isPageNoStartFromZero) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();
        trustedPage.totalCount = total_count;
        trustedPage.totalPages = total_page;
        trustedPage.pageNo = page_no;
        trustedPage.pageSize = page_size;

        // With the flag true, page_no 2 becomes pageNo 1 and page_no 0 becomes -1.
        if (isPageNoStartFromZero) {
            trustedPage.pageNo -= 1;
        }

        // info is always created, so a null data field yields an empty list.
        trustedPage.info = new ArrayList<>();
        if (data != null) {
            for (T netObject : data) {
                T1 t1 = converter.convert(netObject);
                trustedPage.info.add(t1);
            }
        }
        return trustedPage;
    }
}
