/*
 * Click listener on a competition item that hands its CompetitionBean to the holder's
 * onShareAction callback. Clicks within one second of the last accepted click are ignored.
 */
package mivaren;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.kingkim.bean.CompetitionBean;
import com.milera.community.ui.kingkim.holder.CompetitionItemHolder;

public final class CompetitionClickListener implements View.OnClickListener {
    public final CompetitionItemHolder holder;
    public final CompetitionBean bean;
    public final View view;

    public CompetitionClickListener(View midView, int interval, CompetitionItemHolder midHolder, CompetitionBean competitionBean) {
        super();
        this.view = midView;
        this.holder = midHolder;
        this.bean = competitionBean;
    }

    @Override
    public final void onClick(View it) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // The last accepted click time lives in a tag on the watched view, so listeners using this
        // tag id on the same view share one throttle window.
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // Only accepted clicks update the time; clicks at 0, 600 and 1100 ms give accept, ignore,
        // accept, because 1100 - 0 is not under 1000.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        this.holder.onShareAction.invoke(this.bean);
    }

}
