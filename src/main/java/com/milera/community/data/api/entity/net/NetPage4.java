/*
 * Holds a result list plus a separate page descriptor and converts them into a TrustedPage. Size,
 * current page, total and page count come from the descriptor, and each list element is mapped
 * through a Converter.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

public class NetPage4<T> {

    public boolean success;
    public ZcoolCommPageBean zcoolCommPage;
    public List<T> list;

    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter) {
        return toTrustedPage(converter, true);
    }

    /**
     * By default the current page is reduced by one, e.g. currentPage 1 gives pageNo 0.
     */
    public <T1> TrustedPage<T1> toTrustedPage(Converter<T, T1> converter, boolean isPageNoStartFromZero) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();
        // zcoolCommPage must be non-null, as it is dereferenced without a check. Its maxPage
        // supplies totalPages.
        trustedPage.pageSize = zcoolCommPage.pageSize;
        trustedPage.pageNo = zcoolCommPage.currentPage;
        trustedPage.totalCount = zcoolCommPage.total;
        trustedPage.totalPages = zcoolCommPage.maxPage;
        if (isPageNoStartFromZero) {
            trustedPage.pageNo -= 1;
        }
        // A null list leaves info as constructed rather than making an empty list.
        if (list != null) {
            trustedPage.info = new ArrayList<>();
            for (T netObject : list) {
                T1 t1 = converter.convert(netObject);
                trustedPage.info.add(t1);
            }
        }
        return trustedPage;
    }

    public static class ZcoolCommPageBean {

        public int maxPage;
        public int currentPage;
        public int total;
        public int pageSize;
        public String fullUrlStart;
        public String fullUrlEnd;
    }
}
