/*
 * Click listener on the recommend header that fires the holder's clickedFiltrateAction callback,
 * throttled to one accepted click per second.
 */
package mivaren;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.kingkim.holder.FirstRecommendHeadItemHolder;

public final class FirstRecommendHeadClickListener implements View.OnClickListener {
    public final
    FirstRecommendHeadItemHolder holder;
    public final View view;

    public FirstRecommendHeadClickListener(View view, int interval, FirstRecommendHeadItemHolder holder) {
        super();
        this.view = view;
        this.holder = holder;
    }

    @Override
    public final void onClick(View it) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // A missing tag or a non-Long value means no earlier click, so the first tap always fires
        // the callback.
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // Storing the time before the callback runs means a second tap within the second is
        // dropped even if the callback is still working.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        this.holder.clickedFiltrateAction.invoke();
    }

}
