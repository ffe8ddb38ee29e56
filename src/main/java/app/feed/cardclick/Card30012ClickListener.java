package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card30012Bean;
import com.milera.community.feed.holder.Card30012Holder;

/**
 * Throttled click handler; sends event 2091, unwrapping the nested Card3001Bean from
 * Card30012Bean.
 */
public final class Card30012ClickListener implements View.OnClickListener {

    public final View view;

    public final Card30012Holder holder;

    public final Card30012Holder.ItemHolder itemHolder;
    public final Card30012Bean bean;

    public Card30012ClickListener(View view, int type,
            Card30012Holder holder, Card30012Holder.ItemHolder itemHolder, Card30012Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The first click finds no Long and always passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        // Same event code as Card3001ClickListener, which passes its Card3001Bean directly.
        holder.listener.onItemRangeChanged(2091, itemHolder.getLayoutPosition(), bean.getCard3001Bean());
    }
}
