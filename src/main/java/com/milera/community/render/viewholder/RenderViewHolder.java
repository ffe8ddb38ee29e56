/*
 * A RecyclerView group-adapter holder tied to exactly one host: a Fragment or an ExtOverlay, the
 * other left null by its constructor. Each bind stores the item in itemObject before the
 * superclass runs, and update() passes it on to the subclass's onItemObjectUpdate. A click
 * anywhere on the row sends the most recently bound item to onItemClick. Helpers let the holder
 * remove or redraw its own row through the adapter.
 */
package com.milera.community.render.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.util.ViewUtil;

/**
 * 支持{@link RenderViewHolder#fragment}和{@link RenderViewHolder#dialog}其中任一个的 ViewHolder
 */
public abstract class RenderViewHolder<RenderObject> extends RecyclerViewGroupAdapter.RecyclerViewGroupHolder {

    /**
     * Set only by the two Fragment constructors; null when the holder was built for an overlay.
     */
    @Nullable
    public final Fragment fragment;
    @Nullable
    public final ExtOverlay dialog;
    /**
     * The last object given to onHolderUpdate. It is null before the first bind or after a bind
     * with null data, and the click listener reads it at click time.
     */
    @Nullable
    public RenderObject itemObject;

    /**
     * Lets the superclass inflate the row for itemViewType; the constructor below wraps an
     * existing view instead.
     */
    public RenderViewHolder(final Fragment fragment, final RecyclerViewGroupAdapter groupAdapter, final LayoutInflater inflater, final ViewGroup parent, final int itemViewType) {
        super(groupAdapter, inflater, parent, itemViewType);
        this.fragment = fragment;
        this.dialog = null;
        init();
    }

    public RenderViewHolder(final Fragment fragment, final RecyclerViewGroupAdapter groupAdapter, final View itemView) {
        super(groupAdapter, itemView);
        this.fragment = fragment;
        this.dialog = null;
        init();
    }

    public RenderViewHolder(final ExtOverlay dialog, final RecyclerViewGroupAdapter groupAdapter, final LayoutInflater inflater, final ViewGroup parent, final int itemViewType) {
        super(groupAdapter, inflater, parent, itemViewType);
        this.fragment = null;
        this.dialog = dialog;
        init();
    }

    public RenderViewHolder(final ExtOverlay dialog, final RecyclerViewGroupAdapter groupAdapter, final View itemView) {
        super(groupAdapter, itemView);
        this.fragment = null;
        this.dialog = dialog;
        init();
    }

    /**
     * Called by every constructor after super(...), so itemView already exists when the single
     * row-wide click listener is attached.
     */
    private void init() {
        ViewUtil.onClick(itemView, new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(final View v) {
                VdsAgent.onClick(this, v);
                final RenderObject itemObject = RenderViewHolder.this.itemObject;
                if (itemObject == null) {
                    // The error is built only to print a stack trace and is never thrown, so a
                    // click on an unbound row does nothing.
                    new IllegalAccessError("item object is null on item click").printStackTrace();
                    return;
                }
                RenderViewHolder.this.onItemClick(itemObject);
            }
        });
    }

    @Override
    public void onHolderUpdate(@Nullable final Object itemData, final int position) {
        // The item is stored before delegating so it is in place for anything the superclass
        // triggers. The cast is unchecked, so under erasure a wrong type fails later, where a
        // RenderObject is used.
        this.itemObject = (RenderObject) itemData;
        super.onHolderUpdate(itemData, position);
    }

    @Override
    protected void update(@NonNull final Object itemData, final int position) {
        onItemObjectUpdate((RenderObject) itemData, position);
    }

    protected void onItemClick(@NonNull final RenderObject itemObject) {
        // override by child
    }

    public abstract void onItemObjectUpdate(@NonNull final RenderObject itemObject, final int position);

    /**
     * Returns false while the holder has no adapter position (negative). removeItem reports the
     * removed range as {start, count}, which is passed straight to notifyItemRangeRemoved. A null
     * result still returns true.
     */
    public boolean removeFromAdapter() {
        final int adapterPosition = getAdapterPosition();
        if (adapterPosition >= 0) {
            final int[] result = groupAdapter.removeItem(adapterPosition);
            if (result != null) {
                groupAdapter.notifyItemRangeRemoved(result[0], result[1]);
            }
            return true;
        }
        return false;
    }

    /**
     * Requests a rebind of this row only; returns false when the holder has no position.
     */
    public boolean refreshSelf() {
        final int adapterPosition = getAdapterPosition();
        if (adapterPosition >= 0) {
            groupAdapter.notifyItemChanged(adapterPosition);
            return true;
        }
        return false;
    }

}
