/*
 * Stateless click handler shared through the single INSTANCE; its onClick performs no action, for
 * views that must take clicks without reacting to them.
 */
package account.listeners;

import android.view.View;

import com.milera.account.activity.AccountTestActivity;

public final class AccountTestNoopClickListener implements View.OnClickListener {
    public static final AccountTestNoopClickListener INSTANCE = new AccountTestNoopClickListener();

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = AccountTestActivity.NO_FLAG;
    }
}
