/*
 * Debounced click handler that runs the settings fragment's cancel action.
 */
package app.publish.setting;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.view.PublishSettingFragment;

/**
 * PublishSettingFragment按钮点击回调
 */
public final class CallbackClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public CallbackClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.view = view;
        this.fragment = publishSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The last accepted click time lives in a tag on the bound view; a click under 1000 ms
        // after it returns early and does not refresh the stamp. Example: accepted at 5000,
        // ignored at 5600, accepted at 6000.
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        this.fragment.getOnCancelAction().invoke();
    }
}
