/*
 * Drives the resend-code label from a countdown of seconds. Each nonzero value keeps the label
 * disabled, shows the remaining time and posts a BindPhoneCountDownTask that publishes the value
 * minus one a second later. At 0 the label is re-enabled and shows the resend text.
 */
package account.listeners;

import androidx.lifecycle.Observer;

import com.milera.account.R;
import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.databinding.AccountActivityBindPhoneBinding;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneCountDownObserver implements Observer {
    public final AccountBindPhoneActivity activity;

    public BindPhoneCountDownObserver(AccountBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object t) {
        AccountBindPhoneActivity activity = this.activity;
        Integer remainingSeconds = (Integer) t;
        int i = AccountBindPhoneActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Null is treated like a running count; only an exact 0 ends it. Example: 60 focuses the
        // code field and shows 60, a second later 59 arrives, and so on down to 0, which switches
        // to resend.
        if (remainingSeconds == null || remainingSeconds.intValue() != 0) {
            // Only the value 60 moves focus to the SMS code field; values below it leave focus
            // where it is.
            if (remainingSeconds != null && remainingSeconds.intValue() == 60) {
                ((AccountActivityBindPhoneBinding) activity.getDataBinding()).etSmsCode.requestFocus();
            }
            ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvCountdown.setEnabled(false);
            ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvCountdown.postDelayed(new BindPhoneCountDownTask(activity, remainingSeconds), 1000L);
            ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvCountdown.setText(activity.getString(R.string.account_sms_code_count_down, new Object[]{remainingSeconds}));
            // Returning here keeps the enable-and-resend branch below for the value 0 alone.
            return;
        }
        ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvCountdown.setEnabled(true);
        ((AccountActivityBindPhoneBinding) activity.getDataBinding()).tvCountdown.setText(activity.getString(R.string.account_sms_code_resend));
    }
}
