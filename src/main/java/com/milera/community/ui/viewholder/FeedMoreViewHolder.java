/*
 * Abstract row holder for a feed's "more" item: it inflates its layout and exposes the tip text
 * view, leaving update to subclasses.
 */
package com.milera.community.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.milera.community.R;

public abstract class FeedMoreViewHolder extends ViewHolderWrapper implements Updatable<Object> {

    public FeedMoreViewHolder(ViewGroup parent) {
        super(R.layout.feed_item_more, parent);
    }

    public final TextView itemTip = (TextView) findViewByID(R.id.item_tip);

    public TextView getItemTip() {
        return itemTip;
    }

}
