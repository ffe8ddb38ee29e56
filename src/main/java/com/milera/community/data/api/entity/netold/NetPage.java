/*
 * Generic page of results with four paging counters and an info list. The list can be mapped item
 * by item into another NetPage or into a TrustedPage through a Converter. Both methods copy the
 * counters unchanged and run the converter on each entry in order.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetPage<T> {

    public int pageSize;
    public int pageNo;
    public int totalCount;
    public int totalPages;
    public List<T> info;

    /**
     * Builds a new page and leaves this one untouched. A null info stays null rather than becoming
     * empty, and an empty list gives an empty list. Example: info [a, b] gives [convert(a),
     * convert(b)].
     */
    public <E> NetPage<E> covertTo(Converter<T, E> converter) {
        final NetPage<E> newInstance = new NetPage<>();
        newInstance.pageSize = this.pageSize;
        newInstance.pageNo = this.pageNo;
        newInstance.totalCount = this.totalCount;
        newInstance.totalPages = this.totalPages;
        // Null entries inside info are passed to the converter too; the result for them depends on
        // that Converter.
        if (this.info != null) {
            newInstance.info = new ArrayList<>();
            final int size = this.info.size();
            for (int i = 0; i < size; i++) {
                final T value = this.info.get(i);
                newInstance.info.add(converter.convert(value));
            }
        }
        return newInstance;
    }

    /**
     * Same mapping as covertTo but into a TrustedPage. totalCount and totalPages are copied as
     * given, not recomputed from the list size.
     */
    public <E> TrustedPage<E> toTrustedPage(Converter<T, E> converter) {
        final TrustedPage<E> trustedPage = new TrustedPage<>();
        trustedPage.pageSize = this.pageSize;
        trustedPage.pageNo = this.pageNo;
        trustedPage.totalCount = this.totalCount;
        trustedPage.totalPages = this.totalPages;
        if (this.info != null) {
            trustedPage.info = new ArrayList<>();
            final int size = this.info.size();
            for (int i = 0; i < size; i++) {
                final T value = this.info.get(i);
                trustedPage.info.add(converter.convert(value));
            }
        }
        return trustedPage;
    }
}
