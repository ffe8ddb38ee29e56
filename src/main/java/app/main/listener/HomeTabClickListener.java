package app.main.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.home.view.HomeFragment;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Home tab click. If home is already shown it scrolls to the top; otherwise it switches to tab 0.
 */
public final class HomeTabClickListener implements View.OnClickListener {
    public HomeTabClickListener(View view, int clickThreshold, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        Object lastClick = view.getTag(tagId);
        // Ignore clicks within one second of the previous one
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // The time is stored only for accepted clicks, so ignored taps do not extend the
        // one-second window.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(it, "it");
        MainActivity activity = this.activity;
        // Tapping the tab while home is shown scrolls it to the top instead of selecting it again.
        if (Intrinsics.areEqual(activity.currentFragment, (HomeFragment) activity.homeFragment.getValue())) {
            HomeFragment homeFragment = (HomeFragment) this.activity.homeFragment.getValue();
            homeFragment.scrollToTop(-1);
        } else {
            this.activity.switchTab(0);
        }
    }

    public final View view;
    public final MainActivity activity;
}
