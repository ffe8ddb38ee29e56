package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card3001Bean;
import com.milera.community.feed.holder.Card3001Holder;

/**
 * Throttled click handler sending event 2091 with its Card3001Bean and the current layout
 * position.
 */
public final class Card3001ClickListener implements View.OnClickListener {

    public final View view;

    public final Card3001Holder holder;

    public final Card3001Holder.ItemHolder itemHolder;
    public final Card3001Bean bean;

    public Card3001ClickListener(View view, int type,
            Card3001Holder holder, Card3001Holder.ItemHolder itemHolder, Card3001Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // An absent or non-Long tag is treated as no previous click.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Stored on view rather than it, so sharing one view shares one throttle window.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        holder.listener.onItemRangeChanged(2091, itemHolder.getLayoutPosition(), bean);
    }
}
