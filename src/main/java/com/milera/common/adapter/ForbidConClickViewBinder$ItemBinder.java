/*
 * A RecyclerView view holder that only wraps the item view it is given, adding nothing else.
 */
package com.milera.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ForbidConClickViewBinder$ItemBinder extends RecyclerView.ViewHolder {
    protected ForbidConClickViewBinder$ItemBinder(View itemView) {
        super(itemView);
    }
}
