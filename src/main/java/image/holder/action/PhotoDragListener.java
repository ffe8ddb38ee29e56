/*
 * Keeps the image item view holder for use by drag callbacks from a PhotoView.
 */
package image.holder.action;

import com.github.chrisbanes.photoview.OnViewDragListener;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

public final class PhotoDragListener implements OnViewDragListener {
    public final ElleVexItemViewHolder viewHolder;

    public PhotoDragListener(ElleVexItemViewHolder holder) {
        super();
        this.viewHolder = holder;
    }

}
