/*
 * Tap listener for a PhotoView that closes the viewer by calling the view holder's onDismissView
 * callback.
 */
package image.holder.action;

import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

public final class PhotoTapListener implements OnPhotoTapListener {
    public final ElleVexItemViewHolder viewHolder;

    public PhotoTapListener(ElleVexItemViewHolder holder) {
        super();
        this.viewHolder = holder;
    }

    @Override
    public final void onPhotoTap(ImageView view, float x, float y) {
        // The tap position is not used, so a tap anywhere on the photo dismisses the viewer.
        this.viewHolder.onDismissView.invoke();
    }

}
