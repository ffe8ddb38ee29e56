/*
 * Holds one page of comments with its total count and has-more flag, and converts it to a
 * TrustedComment2List by passing each entry through NetComment2.toTrustedComment2.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedComment2List;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NetComment2List {

    public int total_count;

    public boolean has_more;

    public List<NetComment2> data;

    public TrustedComment2List toTrustedComment2List() {
        TrustedComment2List list = new TrustedComment2List();
        list.totalCount = total_count;
        list.hasMore = has_more;
        // When data is null, the trusted list's data is left as TrustedComment2List sets it and is
        // not made empty.
        if (data != null) {
            list.data = new ArrayList<>(data.size());
            for (NetComment2 item : data) {
                // Null entries are dropped, so [a, null, b] becomes a two-item list. The capacity
                // taken from data.size() may therefore exceed the final count.
                if (item == null) {
                    continue;
                }
                list.data.add(item.toTrustedComment2());
            }
        }
        return list;
    }
}
