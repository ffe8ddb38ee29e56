/*
 * Click handler that starts the SDK login flow from the owning test activity, passing null as the
 * second argument to AccountSdk.login on every click.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

import lib.member.account.AccountSdk;
import kotlin.jvm.internal.Intrinsics;

public final class AccountTestSdkClickListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestSdkClickListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        AccountSdk.login(accountTestActivity, null);
    }
}
