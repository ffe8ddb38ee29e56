/*
 * Cancel button of AccountCommonDialog: reports false to the dialog's callback, if one is set, and
 * dismisses the dialog.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountCommonDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements View.OnClickListener {
    public final AccountCommonDialog dialog;

    public DialogCancelListener(AccountCommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountCommonDialog dialog = this.dialog;
        int i = AccountCommonDialog.NO_FLAG;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Function1<Boolean, Unit> function1 = dialog.callback;
        // With no callback set, the dialog is still dismissed.
        if (function1 != null) {
            function1.invoke(Boolean.FALSE);
        }
        // dismissAllowingStateLoss dismisses even after the host has saved its state, where
        // dismiss() would throw.
        dialog.dismissAllowingStateLoss();
    }
}
