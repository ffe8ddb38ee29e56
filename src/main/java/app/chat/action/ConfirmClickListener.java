/*
 * Dialog click handler that runs a supplied confirm action only when the network is reachable and
 * otherwise shows a network error toast; the action is not kept or retried.
 */
package app.chat.action;

import android.content.DialogInterface;

import com.im.imui.R;
import com.im.imui.ui.IMBaseChatActivity;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.toast2.ToastHelper;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final Function0 confirmAction;

    public ConfirmClickListener(Function0 confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Function0 confirmAction = this.confirmAction;
        Intrinsics.checkNotNullParameter(confirmAction, "$confirmAction");
        // Connectivity is checked at click time against the application context, so a dialog
        // opened while online still refuses the action if the network has since dropped.
        if (AppUtils3.isNetworkAvailable(BaseApplication.sApplication)) {
            confirmAction.invoke();
        } else {
            ToastHelper.showResource(R.string.feedback_error_network);
        }
    }
}
