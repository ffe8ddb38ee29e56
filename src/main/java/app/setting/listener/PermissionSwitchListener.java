/*
 * Saves the switch state as a boolean under the preference key is_allow_read_clip each time the
 * switch changes. One shared stateless instance serves every switch it is set on.
 */
package app.setting.listener;

import com.blankj.utilcode.util.SPUtils;
import com.milera.community.ui.setting.view.PermissionManagementActivity;
import com.milera.community.widgets.SwitchView;

public final class PermissionSwitchListener implements SwitchView.OnCheckedChangeListener {
    public static final PermissionSwitchListener INSTANCE = new PermissionSwitchListener();

    @Override
    public final void onCheckedChanged(SwitchView switchView, boolean isOpened) {
        SPUtils.getInstance().put("is_allow_read_clip", isOpened);
    }
}
