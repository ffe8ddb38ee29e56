package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card3001Bean;
import com.milera.community.feed.holder.Card30011Holder;

/**
 * Throttled item click; forwards the layout position and Card3001Bean through
 * Card30011Holder.notifyEvent.
 */
public final class Card30011ItemClickListener implements View.OnClickListener {

    public final View view;

    public final Card30011Holder holder;

    public final Card30011Holder.ItemHolder itemHolder;
    public final Card3001Bean bean;

    public Card30011ItemClickListener(View view, int type,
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
        // First click on a view has no stored time and passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        // getLayoutPosition is read per click, not captured when the listener was built.
        Card30011Holder.notifyEvent(holder, itemHolder.getLayoutPosition(), bean);
    }
}
