/*
 * Forwards a tap on the annotated photo to the holder's onImageClickedAction; the tap coordinates
 * are ignored.
 */
package app.publish.imageholder.actions;

import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.milera.community.ui.publish.adapter.ImageAnnoItemViewHolder;

public final class ImageAnnoTapListener implements OnPhotoTapListener {
    public final ImageAnnoItemViewHolder holder;

    public ImageAnnoTapListener(ImageAnnoItemViewHolder imageAnnoItemViewHolder) {
        this.holder = imageAnnoItemViewHolder;
    }

    @Override
    public final void onPhotoTap(ImageView imageView, float f, float f2) {
        this.holder.onImageClickedAction.invoke();
    }
}
