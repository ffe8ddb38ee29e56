package com.milera.community.app.compat.page.adapter;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.app.compat.widget.PageDataAdapter;

/**
 * Page adapter whose status rows are shown through status view types (see the subclasses).
 */
public class PageStatusDataAdapter extends PageDataAdapter {

    public PageStatusDataAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public PageStatusDataAdapter(@Nullable SparseArrayCompat groupItems, RecyclerView recyclerView) {
        super(groupItems, recyclerView);
    }
}
