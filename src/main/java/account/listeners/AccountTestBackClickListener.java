/*
 * Click handler that routes the test screen's back button through the owning activity's
 * OnBackPressedDispatcher. Back callbacks registered on the activity therefore get the first
 * chance to handle the press before the default behaviour.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AccountTestBackClickListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestBackClickListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        accountTestActivity.getOnBackPressedDispatcher().onBackPressed();
    }
}
