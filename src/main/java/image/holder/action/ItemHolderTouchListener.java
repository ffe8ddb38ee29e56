/*
 * Touch listener for an item holder that sends each touch event, with the view holder's context,
 * to the view holder's handleSwipeTouch.
 */
package image.holder.action;

import android.view.MotionEvent;
import android.view.View;

import com.milera.community.ui.image.holder.ElleVexItemViewHolder;

public final class ItemHolderTouchListener implements View.OnTouchListener {
    public final ElleVexItemViewHolder.ItemHolder holder;
    public final ElleVexItemViewHolder viewHolder;

    public ItemHolderTouchListener(ElleVexItemViewHolder holder, ElleVexItemViewHolder.ItemHolder itemHolder) {
        super();
        this.viewHolder = holder;
        this.holder = itemHolder;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Parents are told not to intercept, so a drag isn't taken over by a scrolling container,
        // and every event is reported as consumed.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        this.viewHolder.handleSwipeTouch(this.viewHolder.viewContext, this.holder, event);
        return true;
    }

}
