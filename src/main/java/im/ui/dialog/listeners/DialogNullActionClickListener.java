package im.ui.dialog.listeners;

import android.view.View;

import com.im.imui.ui.dialog.CommonAlertDialog;

/**
 * The "other" button of CommonAlertDialog has no action of its own: a click only closes the
 * dialog.
 */
public final class DialogNullActionClickListener implements View.OnClickListener {
    public final CommonAlertDialog.Builder builder;
    public final CommonAlertDialog dialog;

    public DialogNullActionClickListener(CommonAlertDialog.Builder builder, CommonAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
