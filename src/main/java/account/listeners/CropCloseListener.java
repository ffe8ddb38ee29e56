/*
 * Close button of the crop screen, which ends the activity at once.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountCropActivity;
import com.milera.account.base.BaseAccountActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CropCloseListener implements View.OnClickListener {
    public final AccountCropActivity activity;

    public CropCloseListener(AccountCropActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BaseAccountActivity activity = this.activity;
        int i = AccountCropActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Calls finish() directly, so back callbacks on the dispatcher are not consulted, unlike
        // CropBackListener.
        activity.finish();
    }
}
