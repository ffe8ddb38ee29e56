/*
 * Opens the country-code picker (AccountMobileCodeActivity) from the phone-binding screen and
 * waits for its result.
 */
package account.listeners;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.milera.account.activity.AccountBindPhoneActivity;
import com.milera.account.activity.AccountMobileCodeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneMobileCodeListener implements View.OnClickListener {
    public final AccountBindPhoneActivity activity;

    public BindPhoneMobileCodeListener(AccountBindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        ComponentActivity activity = this.activity;
        int i = AccountBindPhoneActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Request code 1 marks this launch when the picked code comes back to the activity's
        // onActivityResult, in the "result" extra set by MobileCodeItemClickListener.
        activity.startActivityForResult(new Intent(it.getContext(), AccountMobileCodeActivity.class), 1);
    }
}
