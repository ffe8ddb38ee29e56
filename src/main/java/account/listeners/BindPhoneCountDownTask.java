/*
 * Delayed step of the bind-phone countdown. When run, it writes remainingSeconds minus one into
 * the view model's countdown LiveData, whose observers then redraw the label. Example: created
 * with 42, it publishes 41.
 */
package account.listeners;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.base.BasePhoneAccountActivity;
import com.milera.account.viewmodel.BindPhoneViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneCountDownTask implements Runnable {
    public final AccountBindPhoneActivity activity;
    /**
     * Value captured when the task was posted; the next value is derived from this snapshot, not
     * re-read from the view model.
     */
    public final Integer remainingSeconds;

    public BindPhoneCountDownTask(AccountBindPhoneActivity activity, Integer remainingSeconds) {
        this.activity = activity;
        this.remainingSeconds = remainingSeconds;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BasePhoneAccountActivity activity = this.activity;
        Integer remainingSeconds = this.remainingSeconds;
        int i = AccountBindPhoneActivity.NO_FLAG;
        // The posting view's handler runs this on the main thread, which LiveData.setValue
        // requires.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        ((BindPhoneViewModel) activity.getViewModel()).countdown.setValue(Integer.valueOf(remainingSeconds.intValue() - 1));
    }
}
