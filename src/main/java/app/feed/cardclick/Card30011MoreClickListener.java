package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card3001Bean;
import com.milera.community.feed.holder.Card30011Holder;

/**
 * Throttled click handler with the same dispatch as Card30011ItemClickListener.
 */
public final class Card30011MoreClickListener implements View.OnClickListener {

    public final View view;

    public final Card30011Holder holder;

    public final Card30011Holder.ItemHolder itemHolder;
    public final Card3001Bean bean;

    public Card30011MoreClickListener(View view, int type,
            Card30011Holder holder, Card30011Holder.ItemHolder itemHolder, Card3001Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Only a Long under the tag id counts as a previous click.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // The time lives on view, so throttling spans all listeners keyed to that view and tag id.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        Card30011Holder.notifyEvent(holder, itemHolder.getLayoutPosition(), bean);
    }
}
