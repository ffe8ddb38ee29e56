/*
 * Click handler that builds a callback bound to the test activity. It then schedules the
 * bind-phone dialog flow on the activity's lifecycle scope, passing both the activity and that
 * callback to bindPhoneDialogCoroutine.
 */
package account.listeners;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import com.milera.account.activity.AccountTestActivity;

import account.events.BindPhoneDialogCoroutineKt;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AccountTestLaunchClickListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestLaunchClickListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        AccountTestCallback testBindPhoneCallback = new AccountTestCallback(accountTestActivity);
        Intrinsics.checkNotNullParameter(accountTestActivity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(testBindPhoneCallback, "block");
        // launchWhenResumed holds the block until the activity is at least RESUMED, so a click
        // that lands while the activity is paused shows nothing until it resumes.
        LifecycleOwnerKt.getLifecycleScope(accountTestActivity).launchWhenResumed((scope, continuation) -> {
            BindPhoneDialogCoroutineKt.bindPhoneDialogCoroutine(accountTestActivity, testBindPhoneCallback);
            return Unit.INSTANCE;
        });
    }
}
