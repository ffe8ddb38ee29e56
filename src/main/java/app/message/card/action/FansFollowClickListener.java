/*
 * Handles the follow button on a fans card. After a one-second click debounce it sends an
 * analytics event whose click_type depends on the bean's eachOther value, then calls the holder's
 * attentionFunc. attentionFunc receives the fan's user id, that same eachOther value and a
 * FansAttentionUpdater bound to this bean, holder and binding.
 */
package app.message.card.action;

import android.view.View;

import app.base.util.ViewUtils;
import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.databinding.HolderCardFansBinding;
import com.milera.community.ui.message.bean.FansBean;
import com.milera.community.ui.message.card.FansViewHolder;

import java.util.HashMap;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

public final class FansFollowClickListener implements View.OnClickListener {
    public final FansBean $bean;
    public final HolderCardFansBinding $binding;
    public final FansViewHolder $holder;
    public final View $this_clicks;

    public FansFollowClickListener(View view, int i, FansBean fansBean, FansViewHolder fansViewHolder, HolderCardFansBinding holderCardFansBinding) {
        this.$this_clicks = view;
        this.$bean = fansBean;
        this.$holder = fansViewHolder;
        this.$binding = holderCardFansBinding;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.$this_clicks.getTag(R.id.common_tag_id_view_clicked_current_time);
        boolean isTimeTag = tag instanceof Long;
        // Ignore clicks within one second of the last handled click
        if (!isTimeTag || System.currentTimeMillis() - ((Number) tag).longValue() >= 1000) {
            StringFormatter.setClickedTime(this.$this_clicks, R.id.common_tag_id_view_clicked_current_time, view, "it");
            // eachOther of exactly 0 gives "follow_back"; null or any other value, for example 1,
            // gives "follow_each_other".
            Integer eachOther = this.$bean.getEachOther();
            boolean followBack = false;
            if (eachOther != null && eachOther.intValue() == 0) {
                followBack = true;
            }
            // The map holds this single pair, and the event is sent before attentionFunc runs.
            HashMap params = MapsKt.hashMapOf(new Pair("click_type", followBack ? "follow_back" : "follow_each_other"));
            Intrinsics.checkNotNullParameter("fans_follow_notification_click", "eventId");
            Intrinsics.checkNotNullParameter(params, "params");
            ViewUtils.trackEvent("fans_follow_notification_click", params);
            // eachOther is read again unchanged, so attentionFunc gets the value that chose the
            // click_type.
            this.$holder.attentionFunc.invoke(this.$bean.getUserId(), this.$bean.getEachOther(), new FansAttentionUpdater(this.$bean, this.$holder, this.$binding));
        }
    }
}
