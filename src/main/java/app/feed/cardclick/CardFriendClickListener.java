package app.feed.cardclick;

import android.view.View;

import com.milera.common.R;
import com.milera.community.feed.bean.Members;
import com.milera.community.feed.holder.CardFriendHolder;

/**
 * Throttled click handler passing the Members and current layout position to holder.onCoolClicked.
 */
public final class CardFriendClickListener implements View.OnClickListener {

    public final View view;

    public final CardFriendHolder holder;

    public final Members members;
    public final CardFriendHolder.ItemHolder itemHolder;

    public CardFriendClickListener(View view, int type,
            CardFriendHolder holder, Members members, CardFriendHolder.ItemHolder itemHolder) {
        this.view = view;
        this.holder = holder;

        this.members = members;
        this.itemHolder = itemHolder;
    }

    @Override
    public final void onClick(View it) {

        // ignore clicks within one second of the last handled one
        Object lastClick = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // Only a stored Long counts as an earlier click.
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // Set before invoking, so a click fired during handling is ignored.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        holder.onCoolClicked.invoke(members, itemHolder.getLayoutPosition());
    }
}
