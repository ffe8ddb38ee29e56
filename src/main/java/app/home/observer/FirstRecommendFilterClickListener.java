/*
 * Opens the filter dialog for FirstRecommendFragment on click and ignores repeat clicks within one
 * second. The dialog's confirm callback is a FilterCountAction bound to the fragment. The dialog
 * is shown through the fragment's child fragment manager.
 */
package app.home.observer;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.community.ui.kingkim.view.FirstRecommendFiltrateFragment;

import kotlin.jvm.internal.Intrinsics;

import app.outline.StringFormatter;

import java.util.Objects;

public final class FirstRecommendFilterClickListener implements View.OnClickListener {
    public final View view;
    public final FirstRecommendFragment recommendFragment;


    public FirstRecommendFilterClickListener(View view, int i, FirstRecommendFragment firstRecommendFragment) {
        this.view = view;
        this.recommendFragment = firstRecommendFragment;
    }

    @Override
    public final void onClick(View view) {
        View targetView = this.view;

        // 1 秒内重复点击忽略
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(common_tag_id_view_clicked_current_time);
        // The tag is read from the view stored at construction. For example, a tag of 10000 with
        // the clock at 10600 gives 600, below 1000, so the click is dropped. At 11000 the
        // difference is 1000 and the click proceeds. A missing or non-Long tag always proceeds.
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000){
            return;
        }
        // Reached only for clicks that pass the guard, using the same tag id read above.
        StringFormatter.recordClickTime(this.view,common_tag_id_view_clicked_current_time, view, "it");

        FirstRecommendFragment firstRecommendFragment = this.recommendFragment;
        int i = FirstRecommendFragment.DEFAULT_INDEX;
        Objects.requireNonNull(firstRecommendFragment);

        // A new action and dialog are built for each accepted click, so no dialog instance is
        // reused.
        FilterCountAction filterCountAction = new FilterCountAction(firstRecommendFragment);
        Intrinsics.checkNotNullParameter(filterCountAction, "onCheckedOptionsListener");
        FirstRecommendFiltrateFragment fragment = new FirstRecommendFiltrateFragment();
        fragment.onConfirmCallback = filterCountAction;
        // The child manager of the recommend fragment hosts the dialog.
        FragmentManager fragmentManager = firstRecommendFragment.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager,"childFragmentManager");
        fragment.showDialog(fragmentManager);
    }
}
