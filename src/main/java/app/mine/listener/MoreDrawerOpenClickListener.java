/*
 * Opens the right-hand drawer of the fragment's cached drawer layout when the "more" entry is
 * tapped, then reports the tap through trackPersonalCenterClick("more"). Taps less than a second
 * after the last accepted one are dropped, timed by a tag on the stored view.
 */
package app.mine.listener;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineFragment;

public final class MoreDrawerOpenClickListener implements View.OnClickListener {
    public final View view;
    public final MineFragment fragment;
    public MoreDrawerOpenClickListener(View view, int time, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        // ignore repeated clicks within one second
        final Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag < 1000)) {
            return;
        }
        view.setTag(R.id.common_tag_id_view_clicked_current_time,
            System.currentTimeMillis());
        ((DrawerLayout) fragment.getCachedView(com.milera.community.R.id.mDrawerLayout))
            .openDrawer(Gravity.RIGHT);
        // Tracking runs after openDrawer, so only taps that passed the guard are reported.
        fragment.trackPersonalCenterClick("more");
    }
}
