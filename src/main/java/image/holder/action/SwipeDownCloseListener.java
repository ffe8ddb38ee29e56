/*
 * Closes the screen when a SwipeDownPhotoView reports a downward swipe.
 */
package image.holder.action;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;
import com.milera.community.widgets.SwipeDownPhotoView;

public final class SwipeDownCloseListener implements SwipeDownPhotoView.OnSwipeDownListener {
    public final ElleVexItemViewHolder viewHolder;

    public SwipeDownCloseListener(ElleVexItemViewHolder holder) {
        super();
        this.viewHolder = holder;
    }

    @Override
    public void onSwipeDown() {
        Context context;
        // Only an AppCompatActivity context is finished; any other context, or null, makes the
        // swipe do nothing.
        if ((context = this.viewHolder.viewContext) instanceof AppCompatActivity) {
            ((AppCompatActivity)context).finish();
        }
    }

}
