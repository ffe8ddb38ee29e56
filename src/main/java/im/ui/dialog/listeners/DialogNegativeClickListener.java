package im.ui.dialog.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.im.imui.ui.dialog.CommonAlertDialog;

/**
 * Negative button of CommonAlertDialog: passes the click to the builder's negative listener (if any)
 * as DialogInterface.BUTTON_NEGATIVE, then closes the dialog.
 */
public final class DialogNegativeClickListener implements View.OnClickListener {
    public final CommonAlertDialog.Builder builder;
    public final CommonAlertDialog dialog;

    public DialogNegativeClickListener(CommonAlertDialog.Builder builder, CommonAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = builder.negativeListener;
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
        dialog.dismiss();
    }
}
