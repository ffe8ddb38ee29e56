/*
 * Click listener on a selected filter entry that passes its SelectedOptionBean to the holder's
 * onRemoveAction callback, at most once per second per watched view.
 */
package mivaren;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateItemHolder;
import com.milera.community.ui.search.bean.SelectedOptionBean;

public final class FiltrateOptionClickListener implements View.OnClickListener {
    public final FirstRecommendFiltrateItemHolder holder;
    public final SelectedOptionBean bean;
    public final View view;

    public FiltrateOptionClickListener(View view, int interval, FirstRecommendFiltrateItemHolder holder, SelectedOptionBean selectedOptionBean) {
        super();
        this.view = view;
        this.holder = holder;
        this.bean = selectedOptionBean;
    }

    @Override
    public final void onClick(View it) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        // The time of the last accepted click is kept as a Long tag on the view given to the
        // constructor; a tap less than 1000 ms after it is dropped.
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        // This listener only reports which bean was tapped; the callback decides what removal
        // means.
        holder.onRemoveAction.invoke(bean);
    }

}
