package account.listeners;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.milera.account.activity.AccountCropActivity;

import d.l.b.i_2;

/**
 * Save button on the crop screen.
 */
public final class CropSaveListener implements View.OnClickListener {
    public final AccountCropActivity activity;

    public CropSaveListener(AccountCropActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountCropActivity activity = this.activity;
        int i = AccountCropActivity.NO_FLAG;
        i_2.f(activity, "this$0");
        // Saving runs on the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed first.
        c.b0.d.y.a2(LifecycleOwnerKt.getLifecycleScope(activity), null, null, new CropSaveCoroutine(activity, null), 3, null);
    }
}
