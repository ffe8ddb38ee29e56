/*
 * On click, shows a FirstXIsWhatDialogFragment filled with three string resources, using the same
 * one-second repeat guard as FirstRecommendFilterClickListener. The title, abstract and
 * description reach the dialog as bundle arguments under INTENT_KEY_TITLE, INTENT_KEY_ABSTRACT and
 * INTENT_KEY_DESCRIPTION, and the dialog is shown through the recommend fragment's child fragment
 * manager.
 */
package app.home.observer;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.community.ui.home.view.FirstRecommendFragment;
import com.milera.community.ui.kingkim.dialog.FirstXIsWhatDialogFragment;

import app.base.util.ViewUtils;

import app.outline.StringFormatter;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class FirstRecommendWhatClickListener implements View.OnClickListener {
    public final View view;
    public final FirstRecommendFragment recommendFragment;

    public FirstRecommendWhatClickListener(View view, int i, FirstRecommendFragment firstRecommendFragment) {
        this.view = view;
        this.recommendFragment = firstRecommendFragment;
    }

    @Override
    public final void onClick(View view) {
        View targetView = this.view;

        // 1 秒内重复点击忽略
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(common_tag_id_view_clicked_current_time);
        // If no Long tag has been stored yet, the first click always passes. After that, clicks
        // less than 1000 ms apart are dropped.
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000){
            return;
        }
        // Reached only for clicks that pass the guard, with the same tag id read above.
        StringFormatter.recordClickTime(this.view,common_tag_id_view_clicked_current_time, view, "it");

        Fragment fragment = this.recommendFragment;
        int i = FirstRecommendFragment.DEFAULT_INDEX;
        Objects.requireNonNull(fragment);

        // The strings are resolved on each accepted click rather than once at construction.
        String title = ViewUtils.getString(com.milera.community.R.string.text_first_recommend_is_what);
        String abstractText = ViewUtils.getString(com.milera.community.R.string.text_first_recommend_abstract);
        String description = ViewUtils.getString(com.milera.community.R.string.text_first_recommend_description);
        // Each check throws NullPointerException if its resource string is null, before the dialog
        // is created.
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(abstractText, "abstract");
        Intrinsics.checkNotNullParameter(description, "desc");
        FirstXIsWhatDialogFragment dialogFragment = new FirstXIsWhatDialogFragment();
        // bundleOf is given two key-value pairs; the description key is added to the returned
        // bundle separately.
        Bundle bundleOf = StringFormatter.bundleOf("INTENT_KEY_TITLE", title, "INTENT_KEY_ABSTRACT", abstractText);
        bundleOf.putString("INTENT_KEY_DESCRIPTION", description);
        // Arguments are attached before showDialog, because a fragment's arguments must be set
        // before it is added to a manager.
        dialogFragment.setArguments(bundleOf);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");
        dialogFragment.showDialog(fragmentManager);

    }
}
