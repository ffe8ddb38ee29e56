/*
 * Base holder for fast-render rows: subclasses bind a row in update, and the holder keeps a weak
 * reference to its adapter, set by updateAdapter, so it can request a full refresh without keeping
 * the adapter alive.
 */
package com.milera.community.ui.fastrender;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.milera.community.ui.viewholder.ViewHolderWrapper;

import java.lang.ref.WeakReference;

public abstract class FastRenderViewHolder extends ViewHolderWrapper {
    private WeakReference<RecyclerView.Adapter> adapterRef = new WeakReference<>(null);

    public FastRenderViewHolder(int layoutResID, ViewGroup parent) {
        super(layoutResID, parent);
    }

    public abstract void update(FastRender fastRender);

    public final void updateAdapter(RecyclerView.Adapter adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }

    public void notifyDataSetChanged() {
        // Nothing happens while the holder has no adapter position, or before updateAdapter has
        // been called, since the reference starts empty.
        int adapterPosition =  getAdapterPosition();
        if(adapterPosition >= 0){
            RecyclerView.Adapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
