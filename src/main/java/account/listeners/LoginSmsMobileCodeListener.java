/*
 * Opens the country-code picker from the SMS login fragment.
 */
package account.listeners;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.milera.account.activity.AccountMobileCodeActivity;
import com.milera.account.activity.LoginSmsFragment;

import kotlin.jvm.internal.Intrinsics;

public final class LoginSmsMobileCodeListener implements View.OnClickListener {
    public final LoginSmsFragment fragment;

    public LoginSmsMobileCodeListener(LoginSmsFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        Fragment fragment = this.fragment;
        int i = LoginSmsFragment.DEFAULT_VALUE;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Launched from the fragment, so the picked code comes back to the fragment's
        // onActivityResult under request code 1, in the "result" extra set by
        // MobileCodeItemClickListener.
        fragment.startActivityForResult(new Intent(it.getContext(), AccountMobileCodeActivity.class), 1);
    }
}
