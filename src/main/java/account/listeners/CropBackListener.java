/*
 * Back arrow of the crop screen, routed through the activity's OnBackPressedDispatcher.
 */
package account.listeners;

import android.view.View;

import androidx.activity.ComponentActivity;

import com.milera.account.activity.AccountCropActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CropBackListener implements View.OnClickListener {
    public final AccountCropActivity activity;

    public CropBackListener(AccountCropActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        ComponentActivity activity = this.activity;
        int i = AccountCropActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Going through the dispatcher lets any registered back callbacks run first; with none
        // enabled, the activity's default back handling applies.
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
