package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card3002Bean;
import com.milera.community.feed.holder.Card30021Holder;

/**
 * Throttled click handler; pairs a Card3002Bean with a Card30021Holder and sends event 2090.
 */
public final class Card3002ClickListener implements View.OnClickListener {

    public final View view;

    public final Card30021Holder holder;

    public final Card30021Holder.ItemHolder itemHolder;
    public final Card3002Bean bean;

    public Card3002ClickListener(View view, int type,
            Card30021Holder holder, Card30021Holder.ItemHolder itemHolder, Card3002Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A first click finds no Long and passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Stamped before dispatch, so re-entrant clicks during handling are ignored.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        holder.listener.onItemRangeChanged(2090, itemHolder.getLayoutPosition(), bean);
    }
}
