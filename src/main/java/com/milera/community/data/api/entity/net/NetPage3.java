/*
 * Holds a page with flat size, number and totals and converts it into a TrustedPage through a
 * Converter. By default it reduces the page number by one.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

public class NetPage3<T> {
    public int totalElements;
    public boolean last;
    public int totalPages;
    public int numberOfElements;
    public boolean first;
    public int size;
    public int number;

    public List<T> content;

    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter) {
        return toTrustedPage(converter, true);
    }

    /**
     * With the flag true, number 3 becomes pageNo 2. With it false, the number is kept as sent.
     */
    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter, boolean isPageNoStartFromZero) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();

        trustedPage.pageSize = size;
        trustedPage.pageNo = number;
        trustedPage.totalCount = totalElements;
        trustedPage.totalPages = totalPages;

        if (isPageNoStartFromZero) {
            trustedPage.pageNo -= 1;
        }

        // info is created only when content is non-null. A null content therefore leaves info as
        // TrustedPage had it after construction, not as an empty list.
        if (content != null) {
            trustedPage.info = new ArrayList<>();
            for (T netObject : content) {
                T1 t1 = converter.convert(netObject);
                trustedPage.info.add(t1);
            }
        }

        return trustedPage;
    }
}
