package im.ui.dialog.listeners;

import android.widget.CompoundButton;

import com.im.imui.ui.dialog.CommonAlertDialog2;

/**
 * Tip check box of CommonAlertDialog2. The builder keeps no tip state and no callback for it, so
 * the box's own checked state is all there is; nothing else changes.
 */
public final class DialogCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CommonAlertDialog2.Builder builder;

    public DialogCheckedChangeListener(CommonAlertDialog2.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
