/*
 * Holds one page of results with paging counters and an item list, and can map itself to a page of
 * another item type.
 */
package com.milera.community.data.api.entity.trusted;

import androidx.annotation.NonNull;

import com.milera.community.lang.Converter;

import java.util.ArrayList;
import java.util.List;

public class TrustedPage<T> {

    public int pageSize;

    public int pageNo;

    public int totalCount;

    public int totalPages;

    public List<T> info;

    public <T1> TrustedPage<T1> transform(@NonNull Converter<T,T1> converter) {
        return this.transform(converter, true);
    }
    /**
     * Copies the four counters as they are, so with removeNull true and three items of which one
     * converts to null, info holds two items while totalCount is unchanged; a null info stays
     * null.
     */
    public <T1> TrustedPage<T1> transform(@NonNull Converter<T,T1> converter, boolean removeNull) {
        TrustedPage<T1> data = new TrustedPage<>();
        data.pageSize = this.pageSize;
        data.pageNo = this.pageNo;
        data.totalCount = this.totalCount;
        data.totalPages = this.totalPages;
        // convert list
        if ( this.info!=null ) {
            data.info = new ArrayList<>(this.info.size());
            for (T item : this.info) {
                T1 converted = converter.convert(item);
                if ( converted==null && removeNull ){ continue; }
                data.info.add(converted);
            }
        }
        return data;
    }

}
