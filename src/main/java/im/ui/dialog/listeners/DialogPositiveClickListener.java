package im.ui.dialog.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.im.imui.ui.dialog.CommonAlertDialog2;

/**
 * Positive button of CommonAlertDialog2: passes the click to the builder's positive listener (if any)
 * as DialogInterface.BUTTON_POSITIVE, then closes the dialog.
 */
public final class DialogPositiveClickListener implements View.OnClickListener {
    public final CommonAlertDialog2.Builder builder;
    public final CommonAlertDialog2 dialog;

    public DialogPositiveClickListener(CommonAlertDialog2.Builder builder, CommonAlertDialog2 dialog) {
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
