package app.publish.imageholder.actions;

import android.widget.ImageView;

import c.k.a.a.e_2;
import com.milera.community.ui.publish.adapter.ImageAnnoItemViewHolder;

public final class ImageAnnoTapListener implements e_2 {
    public final ImageAnnoItemViewHolder holder;

    public ImageAnnoTapListener(ImageAnnoItemViewHolder imageAnnoItemViewHolder) {
        this.holder = imageAnnoItemViewHolder;
    }

    /**
     * The tap coordinates are not read; any tap on the image runs the holder's click action.
     */
    @Override // c.k.a.a.e_2
    public final void a(ImageView imageView, float f, float f2) {
        ImageAnnoItemViewHolder imageAnnoItemViewHolder = this.holder;
        imageAnnoItemViewHolder.onImageClickedAction.invoke();
    }
}
