/*
 * Click listener bound to one ProfileEntity shown in MineFragment. After the same one-second
 * debounce on the bound view's timestamp tag, it opens the related page for that entity.
 */
package app.mine.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;

import app.outline.StringFormatter;

public final class MineProfileClickListener implements View.OnClickListener {

    public final View view;
    public final MineFragment fragment;
    public final ProfileEntity entity;

    public MineProfileClickListener(View view, int unused, MineFragment fragment, ProfileEntity entity) {
        this.view = view;
        this.fragment = fragment;
        this.entity = entity;
    }

    @Override
    public final void onClick(View invoke) {
        View target = this.view;
        int id = R.id.common_tag_id_view_clicked_current_time;
        Object viewClickTimestamp = target.getTag(id);

        // Ignore clicks within one second of the previous one.
        if ((viewClickTimestamp instanceof Long) && System.currentTimeMillis() - ((Number)viewClickTimestamp).longValue() < 1000) {
            return;
        }

        StringFormatter.markClicked(this.view, id, invoke, "it");
        // Unlike MineFragmentClickListener, the id comes from the captured entity rather than the
        // clicked view, with 1 as the last argument. The entity must therefore be non-null by
        // click time, or getId throws.
        MineFragment.openRelatedPage(fragment, entity.getId(), 1);
    }
}
