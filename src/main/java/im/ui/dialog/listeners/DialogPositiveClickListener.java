package im.ui.dialog.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.im.imui.ui.dialog.CommonAlertDialog;

/**
 * Positive button of CommonAlertDialog: passes the click to the builder's positive listener (if any)
 * as DialogInterface.BUTTON_POSITIVE, then closes the dialog.
 */
public final class DialogPositiveClickListener implements View.OnClickListener {
    public final CommonAlertDialog.Builder builder;
    public final CommonAlertDialog dialog;

    public DialogPositiveClickListener(CommonAlertDialog.Builder builder, CommonAlertDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = builder.positiveListener;
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
        dialog.dismiss();
    }
}
