/*
 * Click handler that reads the URL typed into the test screen's etUrl field and opens
 * WebViewActivity with it.
 */
package account.listeners;

import android.content.Intent;
import android.view.View;

import com.milera.account.activity.AccountTestActivity;
import com.milera.account.activity.WebViewActivity;
import com.milera.account.databinding.AccountActivityTestBinding;

import kotlin.jvm.internal.Intrinsics;

public final class AccountTestOpenWebListener implements View.OnClickListener {
    public final AccountTestActivity owner;

    public AccountTestOpenWebListener(AccountTestActivity accountTestActivity) {
        this.owner = accountTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AccountTestActivity accountTestActivity = this.owner;
        int i = AccountTestActivity.NO_FLAG;
        Intrinsics.checkNotNullParameter(accountTestActivity, "this$0");
        // The text is read at click time and passed exactly as typed, so an empty field yields an
        // empty link.
        String link = ((AccountActivityTestBinding) accountTestActivity.getDataBinding()).etUrl.getText().toString();
        Intrinsics.checkNotNullParameter(accountTestActivity, "context");
        Intrinsics.checkNotNullParameter(link, "link");
        Intent intent = new Intent(accountTestActivity, WebViewActivity.class);
        // The key "url" is the only link between this intent and the receiving activity, so both
        // sides must use the same string.
        intent.putExtra("url", link);
        accountTestActivity.startActivity(intent);
    }
}
