package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountCropActivity;
import com.milera.account.base.BaseAccountActivity;

import d.l.b.i_2;

/**
 * Close button on the crop screen.
 */
public final class CropCloseListener implements View.OnClickListener {
    public final AccountCropActivity activity;

    public CropCloseListener(AccountCropActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        BaseAccountActivity activity = this.activity;
        int i = AccountCropActivity.NO_FLAG;
        i_2.f(activity, "this$0");
        // Finishes directly, so back-press callbacks are not run, unlike the back button.
        activity.finish();
    }
}
