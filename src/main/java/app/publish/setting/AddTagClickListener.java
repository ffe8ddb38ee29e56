/*
 * Opens the add-tag dialog from the publish settings screen when its target view is clicked, and
 * ignores repeat clicks within one second. Each accepted click builds a new PublishAddTagFragment
 * with an empty argument bundle and a new ProductTagsCallback. It shows that dialog through the
 * settings fragment's child fragment manager.
 */
package app.publish.setting;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.community.ui.publish.view.PublishAddTagFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;

import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class AddTagClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishSettingFragment fragment;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        // A click passes unless the target view holds a Long time stamp under the click-time tag
        // that is less than 1000 ms old. With a stamp of 5000 and a click at 5600 the gap is 600
        // and the click is dropped; at 6000 the gap is 1000 and it passes, because the test is
        // strictly less-than. A view with no stamp always passes.
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            ProductTagsCallback createFinishedListener = new ProductTagsCallback();
            Intrinsics.checkNotNullParameter(createFinishedListener, "createFinishedListener");
            PublishAddTagFragment publishAddTagFragment = new PublishAddTagFragment();
            publishAddTagFragment.setCallback(createFinishedListener);
            publishAddTagFragment.setArguments(new Bundle());
            FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
            Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
            publishAddTagFragment.showDialog(childFragmentManager);
        }
    }

    public AddTagClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.targetView = view;
        this.fragment = publishSettingFragment;
    }
}
