/*
 * Reports a click on an image cell in the drag-sort adapter to the publish adapter listener.
 */
package app.publish.imageholder.actions;

import android.view.View;

import com.milera.community.ui.publish.adapter.DragSortRecyclerViewAdapter;

public final class ImageItemClickListener implements View.OnClickListener {
    public final PublishImageAdapterListener $adapterListener;
    public final DragSortRecyclerViewAdapter.ImageHolder holder;

    public ImageItemClickListener(PublishImageAdapterListener publishImageAdapterListener, DragSortRecyclerViewAdapter.ImageHolder imageHolder) {
        this.$adapterListener = publishImageAdapterListener;
        this.holder = imageHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PublishImageAdapterListener publishImageAdapterListener = this.$adapterListener;
        DragSortRecyclerViewAdapter.ImageHolder imageHolder = this.holder;
        // The click is reported as onItemMoved with state 0 and the holder's binding adapter
        // position at click time, which is -1 if the holder is no longer bound.
        publishImageAdapterListener.onItemMoved(0, imageHolder.getBindingAdapterPosition());
    }
}
