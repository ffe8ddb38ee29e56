/*
 * A view holder that adds no fields or behaviour and only wraps the row view it is given.
 */
package com.milera.community.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CardUnknownHolder$ItemHolder extends RecyclerView.ViewHolder {
    protected CardUnknownHolder$ItemHolder(View itemView) {
        super(itemView);
    }
}
