package im.ui.dialog.listeners;

import android.view.View;

import com.im.imui.ui.dialog.CommonAlertDialog2;

/**
 * The "other" button of CommonAlertDialog2 has no action of its own: a click only closes the
 * dialog.
 */
public final class DialogNullActionClickListener implements View.OnClickListener {
    public final CommonAlertDialog2.Builder builder;
    public final CommonAlertDialog2 dialog;

    public DialogNullActionClickListener(CommonAlertDialog2.Builder builder, CommonAlertDialog2 dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
