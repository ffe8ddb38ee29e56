package im.ui.dialog.listeners;

import android.widget.CompoundButton;

import com.im.imui.ui.dialog.CommonAlertDialog;

/**
 * Tip check box of CommonAlertDialog. The builder keeps no tip state and no callback for it, so
 * the box's own checked state is all there is; nothing else changes.
 */
public final class DialogCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final CommonAlertDialog.Builder builder;

    public DialogCheckedChangeListener(CommonAlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
