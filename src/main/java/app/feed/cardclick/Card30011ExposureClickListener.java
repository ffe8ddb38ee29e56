package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card30011Bean;
import com.milera.community.feed.holder.Card30011Holder;

/**
 * Throttled click handler; sends event 2091 with the nested Card3001Bean.
 */
public final class Card30011ExposureClickListener implements View.OnClickListener {

    public final View view;

    public final Card30011Holder holder;

    public final Card30011Holder.ItemHolder itemHolder;
    public final Card30011Bean bean;

    public Card30011ExposureClickListener(View view, int type,
            Card30011Holder holder, Card30011Holder.ItemHolder itemHolder, Card30011Bean bean) {
        this.view = view;
        this.holder = holder;

        this.itemHolder = itemHolder;
        this.bean = bean;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // No Long stored yet means the first click passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Stored on view, not it, so listeners sharing view share one throttle.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        // Position is read at click time.
        holder.listener.onItemRangeChanged(2091, itemHolder.getLayoutPosition(), bean.getCard3001Bean());
    }
}
