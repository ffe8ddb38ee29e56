package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card3002Bean;
import com.milera.community.feed.holder.Card3002Holder;

/**
 * Throttled item click on Card3002Holder sending event 2090, the same code as
 * Card3002ClickListener.
 */
public final class Card3002ItemClickListener implements View.OnClickListener {

    public final View view;

    public final Card3002Holder holder;

    public final Card3002Holder.ItemHolder itemHolder;
    public final Card3002Bean bean;

    public Card3002ItemClickListener(View view, int type,
            Card3002Holder holder, Card3002Holder.ItemHolder itemHolder, Card3002Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // No stored Long means the click is let through.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Kept on view, so every listener keyed to this view and tag id shares the window.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        holder.listener.onItemRangeChanged(2090, itemHolder.getLayoutPosition(), bean);
    }
}
