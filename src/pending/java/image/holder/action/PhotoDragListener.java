package image.holder.action;

import c.k.a.a.d_2;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

/**
 * Declares no methods beyond the constructor and only keeps the holder.
 */
public final class PhotoDragListener implements d_2 {
    public final ElleVexItemViewHolder viewHolder;

    public PhotoDragListener(ElleVexItemViewHolder holder) {
        super();
        this.viewHolder = holder;
    }

}
