/*
 * Holds one response page of TrustedComment2 items and turns it into a TrustedPage of any target
 * type. It copies the counts and passes each item through the given Converter in list order.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.Keep;

import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class TrustedComment2List {
    public int totalCount;
    public boolean hasMore;
    public List<TrustedComment2> data;

    public <T1> TrustedPage<T1> toTrustedPage(int pageNo, int pageSize,
            Converter<TrustedComment2, T1> converter) {
        TrustedPage<T1> trustedPage = new TrustedPage<>();
        trustedPage.totalCount = this.totalCount;
        // Total pages is estimated from hasMore alone. With more data it is set two past pageNo,
        // so pageNo 3 gives 5; otherwise it is 1 whatever pageNo is.
        trustedPage.totalPages = hasMore ? (pageNo + 2) : 1;
        trustedPage.pageNo = pageNo;
        trustedPage.pageSize = pageSize;
        trustedPage.info = new ArrayList<>();
        // A null data list yields an empty but non-null info list.
        if (data != null) {
            for (TrustedComment2 comment : data) {
                trustedPage.info.add(converter.convert(comment));
            }
        }
        return trustedPage;
    }
}
