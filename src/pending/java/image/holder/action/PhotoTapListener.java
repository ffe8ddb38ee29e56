package image.holder.action;

import android.widget.ImageView;

import c.k.a.a.e_2;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

public final class PhotoTapListener implements e_2 {
    public final ElleVexItemViewHolder viewHolder;

    public PhotoTapListener(ElleVexItemViewHolder holder) {
        super();
        this.viewHolder = holder;
    }

    @Override
    public final void a(ImageView view, float x, float y) {
        this.viewHolder.onDismissView.invoke();
    }

}
