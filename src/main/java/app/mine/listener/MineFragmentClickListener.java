/*
 * Click listener for MineFragment. It ignores clicks that arrive within one second of the
 * timestamp tagged on the bound view, then calls MineFragment.openRelatedPage with the clicked
 * view's id and 0.
 */
package app.mine.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineFragment;

import app.outline.StringFormatter;

public final class MineFragmentClickListener implements View.OnClickListener {

    public final View view;
    public final MineFragment fragment;

    public MineFragmentClickListener(View view, int unused, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        View target = this.view;
        int id = R.id.common_tag_id_view_clicked_current_time;
        Object viewClickTimestamp = target.getTag(id);

        // Ignore clicks within one second of the previous one.
        if ((viewClickTimestamp instanceof Long) && System.currentTimeMillis() - ((Number)viewClickTimestamp).longValue() < 1000) {
            return;
        }
        StringFormatter.markClicked(this.view, id, view, "it");
        // The id comes from the clicked view rather than from an entity. The last argument 0
        // differs from the 1 that MineProfileClickListener passes.
        MineFragment.openRelatedPage(this.fragment, view.getId(), 0);
    }
}
