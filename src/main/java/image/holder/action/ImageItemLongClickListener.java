/*
 * Long-click listener that reports its bound Image to the view holder's onItemLongClick callback.
 */
package image.holder.action;

import android.view.View;

import com.milera.community.ui.image.bean.Image;
import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

public final class ImageItemLongClickListener implements View.OnLongClickListener {
    public final Image item;
    public final ElleVexItemViewHolder viewHolder;

    public ImageItemLongClickListener(ElleVexItemViewHolder holder, Image item) {
        super();
        this.viewHolder = holder;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View midView) {
        this.viewHolder.onItemLongClick.invoke(this.item);
        // Returning true marks the long press as handled, so no ordinary click follows it.
        return true;
    }

}
