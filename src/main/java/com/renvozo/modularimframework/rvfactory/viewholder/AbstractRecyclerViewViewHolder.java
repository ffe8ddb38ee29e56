/*
 * Base RecyclerView holder that also implements ListCallback, so every concrete item holder can be
 * handled as a list callback.
 */
package com.renvozo.modularimframework.rvfactory.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.list.callback.ListCallback;

/**
 * 抽象的ViewHolder，除了继承ViewHolder外还要继承ListCallback
 */
public abstract class AbstractRecyclerViewViewHolder extends RecyclerView.ViewHolder implements ListCallback {
    public AbstractRecyclerViewViewHolder(View itemView) {
        super(itemView);
    }
}
