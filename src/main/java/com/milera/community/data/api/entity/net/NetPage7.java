/*
 * Holds a page described by page, size, total and totalPage and converts it into a TrustedPage
 * through a Converter.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetPage7<T> {

    public int total;
    public int page;
    public int size;
    public int limit;
    public int offset;
    public int totalPage;
    public List<T> data;

    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter) {
        return toTrustedPage(converter, true);
    }

    /**
     * limit and offset are not read here. size alone gives pageSize, and page gives the page
     * number.
     */
    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter, boolean isPageNoStartFromZero) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();
        trustedPage.totalCount = this.total;
        trustedPage.totalPages = this.totalPage;
        trustedPage.pageNo = this.page;
        trustedPage.pageSize = this.size;

        // With the default flag, page 1 becomes pageNo 0.
        if (isPageNoStartFromZero) {
            trustedPage.pageNo -= 1;
        }

        // info is an empty list, not null, when data is null.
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
