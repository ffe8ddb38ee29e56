/*
 * Handles the allow-save switch on the publish settings screen: each toggle updates the shared
 * draft, stores the choice in preferences under is_allow_save_key, and logs a publish_work_click
 * event with click_type details.
 */
package app.publish.setting;

import com.blankj.utilcode.util.SPUtils;
import com.milera.community.widgets.SwitchView;

import app.base.util.ViewUtils;
import app.album.selection.PublishDraftManager;

import java.util.HashMap;

/**
 * PublishSettingFragment允许保存开关回调
 */
public final class AllowSaveSwitchListener implements SwitchView.OnCheckedChangeListener {
    /**
     * Holds no state, so one shared instance serves every switch.
     */
    public static final AllowSaveSwitchListener INSTANCE = new AllowSaveSwitchListener();

    @Override // com.milera.community.widgets.SwitchView.OnCheckedChangeListener
    public final void onCheckedChanged(SwitchView view, boolean checked) {
        HashMap<String, Object> map = new HashMap<>();
        // The draft flag runs opposite to the switch: on gives allowRightClick 0 and allow_save 1,
        // off gives allowRightClick 1 and allow_save 0.
        if (checked) {
            PublishDraftManager.INSTANCE.getDraftEntity().setAllowRightClick(0);
            map.put("allow_save", 1);
            SPUtils.getInstance().put("is_allow_save_key", true);
        } else {
            map.put("allow_save", 0);
            PublishDraftManager.INSTANCE.getDraftEntity().setAllowRightClick(1);
            SPUtils.getInstance().put("is_allow_save_key", false);
        }
        map.put("click_type", "details");
        ViewUtils.trackEventWithParams("publish_work_click", map);
    }
}
