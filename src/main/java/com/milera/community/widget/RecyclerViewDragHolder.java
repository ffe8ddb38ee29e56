package com.milera.community.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that can be dragged sideways wraps the row's own holder; the row view keeps that
 * holder as its tag.
 */
public final class RecyclerViewDragHolder {

    private RecyclerViewDragHolder() {
    }

    /** The row's own holder: the wrapped one kept as the row view's tag, else the holder itself. */
    public static RecyclerView.ViewHolder getHolder(RecyclerView.ViewHolder holder) {
        Object tag = holder.itemView.getTag();
        return tag instanceof RecyclerView.ViewHolder ? (RecyclerView.ViewHolder) tag : holder;
    }
}
