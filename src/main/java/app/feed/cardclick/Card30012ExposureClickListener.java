package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.card.Card30012Bean;
import com.milera.community.feed.holder.Card30012Holder;

/**
 * Throttled click handler; sends event 1002 with the whole Card30012Bean, not a nested bean.
 */
public final class Card30012ExposureClickListener implements View.OnClickListener {

    public final View view;

    public final Card30012Holder holder;

    public final Card30012Holder.ItemHolder itemHolder;
    public final Card30012Bean bean;

    public Card30012ExposureClickListener(View view, int type,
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
        // No stored Long means no earlier click, so it passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Set before dispatch so a nested click during handling is throttled.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        holder.listener.onItemRangeChanged(1002, itemHolder.getLayoutPosition(), bean);
    }
}
