/*
 * Debounces clicks on a view, then asks for the camera permission through the fragment's
 * permission requester and gives it ScanCodeAction as the callback for a granted result. The last
 * accepted click time is kept in a tag on the stored view, so listeners that read the same tag key
 * on that view share one one-second window.
 */
package app.mine.listener;

import android.view.View;

import app.outline.StringFormatter;
import app.common.FragmentPermissionRequester;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CameraPermissionClickListener implements View.OnClickListener {
    public final MineFragment fragment;
    public final View view;

    public CameraPermissionClickListener(View view, int index, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        Object lastClickTime = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (lastClickTime instanceof Long) {
            Intrinsics.checkNotNullExpressionValue(lastClickTime, "lastClickTime");
            // With a prior click at 5000 ms, a click at 5600 ms gives 600 < 1000 and is dropped,
            // while one at 6200 ms gives 1200 and passes; a missing or non-Long tag always passes.
            if (System.currentTimeMillis() - ((Number) lastClickTime).longValue() < 1000) {
                return;
            }
        }
        StringFormatter.markViewClicked(this.view, R.id.common_tag_id_view_clicked_current_time, it, "it");
        FragmentPermissionRequester activityHelper = this.fragment.activityHelper;
        // Without a requester on the fragment the click is accepted but nothing else happens.
        if (activityHelper != null) {
            FragmentPermissionRequester.Companion.addPermission(activityHelper, "android.permission.CAMERA", FragmentPermissionRequester.Companion.getPermissionDescriptions().get("android.permission.CAMERA"));
            activityHelper.request();
            activityHelper.whenGranted(new ScanCodeAction(this.fragment));
        }
    }
}
