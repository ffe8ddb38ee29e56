/*
 * Handles a tap on one option view in a filter row so that only one option stays selected. The
 * option's checkedIndex records which child of the row's flowLayout is selected. After the
 * one-second throttle, a tap on an unselected view moves both the selected state and checkedIndex
 * to this listener's index and sets the holder's selectable flag.
 */
package mivaren;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.kingkim.holder.FirstRecommendFiltrateListHolder;
import com.milera.community.ui.search.bean.WrapSearchOptionBean;

public final class FiltrateListClickListener implements View.OnClickListener {
    public final FirstRecommendFiltrateListHolder holder;

    public final FirstRecommendFiltrateListHolder.ItemHolder itemHolder;

    public final int index;

    public final WrapSearchOptionBean option;

    public final View view;

    public FiltrateListClickListener(View view, int interval, FirstRecommendFiltrateListHolder selectedFiltersHolder, FirstRecommendFiltrateListHolder.ItemHolder itemHolder, WrapSearchOptionBean option, int index) {
        super();
        this.view = view;
        this.holder = selectedFiltersHolder;
        this.itemHolder = itemHolder;
        this.option = option;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        View midView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = midView.getTag(tagId);
        // Ignore repeated clicks within one second
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        // Tapping the option that is already selected changes nothing, including the holder's
        // selectable flag.
        if (!v.isSelected())
        {
            FirstRecommendFiltrateListHolder midHolder = this.holder;
            midHolder.selectable = true;
            // Move the selection from the previously checked option to this one
            View item_previous = this.itemHolder.flowLayout.getChildAt(this.option.getCheckedIndex());
            // If checkedIndex is 2 and this index is 4, child 2 is deselected, the tapped view is
            // selected and checkedIndex becomes 4. getChildAt gives null for an index outside the
            // children, and that step is then skipped.
            if(item_previous != null){
                item_previous.setSelected(false);
            }
            v.setSelected(true);
            this.option.setCheckedIndex(this.index);
        }
    }

}
