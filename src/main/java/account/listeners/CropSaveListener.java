/*
 * Save button of the crop screen: starts cropSaveCoroutine on the activity's lifecycleScope.
 */
package account.listeners;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.milera.account.activity.AccountCropActivity;

import kotlin.jvm.internal.Intrinsics;

public final class CropSaveListener implements View.OnClickListener {
    public final AccountCropActivity activity;

    public CropSaveListener(AccountCropActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountCropActivity activity = this.activity;
        int i = AccountCropActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // lifecycleScope is cancelled when the activity is destroyed, so a save still running then
        // stops. Each click launches its own coroutine, so repeated clicks can run saves side by
        // side.
        kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (acScope, acCont) -> CropSaveCoroutineKt.cropSaveCoroutine(activity, acCont));
    }
}
