/*
 * Handles clicks on the online-activities row of the publish settings screen. It ignores repeats
 * within one second and also ignores clicks while the row's arrow is not visible. If the view
 * model has no activities yet, it starts loading them and shows a loading toast, and the user must
 * click again later. Otherwise it shows an activity picker that is created on first use with the
 * code 7 and stored on the fragment for later clicks.
 */
package app.publish.setting;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import app.common.ToastUtil;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseActivityClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishSettingFragment fragment;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // While the arrow is invisible or gone, the click has no effect.
            if (((ImageView) this.fragment.requireView().findViewById(com.milera.community.R.id.mIvOnlineActivitiesArrow)).getVisibility() == View.VISIBLE) {
                // An empty list both starts loadOnlineActivities and ends the click without a
                // picker. Nothing here opens the picker when the load finishes.
                if (((PublishSettingViewModel) this.fragment.getViewModel()).getActivityList().isEmpty()) {
                    ((PublishSettingViewModel) this.fragment.getViewModel()).loadOnlineActivities();
                    ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_data_is_loading));
                } else {
                    // The picker is built only when the fragment holds none, so later clicks reuse
                    // the same dialog and OnlineActivitiesCallback instead of building new ones.
                    if (this.fragment.getVisibilityPicker() == null) {
                        this.fragment.setVisibilityPicker(ChoosingWorkFragment.newInstance(7, ((PublishSettingViewModel) this.fragment.getViewModel()).getActivityList(), new OnlineActivitiesCallback(this.fragment)));
                    }
                    // The picker is read back through the getter, and a null result is skipped, so
                    // in that case the click shows nothing.
                    BaseDialogFragment baseDialogFragment = this.fragment.getVisibilityPicker();
                    if (baseDialogFragment != null) {
                        FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                        baseDialogFragment.showDialog(childFragmentManager);
                    }
                }
            }
        }
    }

    public ChooseActivityClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.targetView = view;
        this.fragment = publishSettingFragment;
    }
}
