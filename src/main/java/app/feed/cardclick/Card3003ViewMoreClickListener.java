package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.holder.Card3003Holder;
import com.milera.community.ui.dialog.view.CoolForRecommendDialogFragment;

/**
 * Throttled click handler: records tracking, then opens the recommend dialog.
 */
public final class Card3003ViewMoreClickListener implements View.OnClickListener {

    public final View view;

    public final Card3003Holder holder;

    public Card3003ViewMoreClickListener(View view, int type,
            Card3003Holder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The first click finds no Long and passes.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        Card3003Holder holder = this.holder;
        // This listener holds no item, so the per-item arguments get -1 and an empty string.
        holder.trackDesignerClick("view_more", -1, "", -1, -1);
        CoolForRecommendDialogFragment.Companion.newInstance("home_recommend").showIfActivity(holder.context);
    }
}
