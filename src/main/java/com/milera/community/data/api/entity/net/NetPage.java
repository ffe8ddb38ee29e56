/*
 * Holds one page of a paged response in either of two layouts: one with a nested pageable block,
 * one with flat size and number fields. It converts the page into a TrustedPage by mapping each
 * element through a caller-supplied Converter.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetPage<T> {


    public int total;
    public PageableBean pageable;
    public boolean last;
    public int totalPages;
    public int totalElements;
    public int numberOfElements;
    public boolean first;
    public int size;
    public int number;
    public List<T> content;

    /**
     * Passes true for the flag, so the page number is reduced by one.
     */
    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter) {
        return toTrustedPage(converter, true);
    }

    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter, boolean isPageNoStartFromZero) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();
        // When the pageable block is present it is the source: pageIndex, pageSize and total.
        // Otherwise size, number and totalElements are used. totalPages comes from the same
        // top-level field in both cases.
        if (pageable != null) {
            trustedPage.pageSize = pageable.pageSize;
            trustedPage.pageNo = pageable.pageIndex;
            trustedPage.totalCount = total;
            trustedPage.totalPages = totalPages;
        } else {
            trustedPage.pageSize = size;
            trustedPage.pageNo = number;
            trustedPage.totalCount = totalElements;
            trustedPage.totalPages = totalPages;
        }

        // When the flag is true the number is decremented, e.g. server page 1 becomes pageNo 0 and
        // server page 0 becomes -1.
        if (isPageNoStartFromZero) {
            trustedPage.pageNo -= 1;
        }

        // info is always a new list, and it stays empty when content is null. Elements keep their
        // server order, and a converter result of null is added as null.
        trustedPage.info = new ArrayList<>();
        if (content != null) {
            for (T netObject : content) {
                T1 t1 = converter.convert(netObject);
                trustedPage.info.add(t1);
            }
        }
        return trustedPage;
    }

    public static class PageableBean {

        public int pageIndex;
        public int pageSize;
        public int limit;
        public int offset;
    }


}
