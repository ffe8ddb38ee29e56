/*
 * Click on one country-code row of the picker: hands that row's country code back to the caller
 * and closes the picker.
 */
package account.listeners;

import android.content.Intent;
import android.view.View;

import com.milera.account.activity.AccountMobileCodeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MobileCodeItemClickListener implements View.OnClickListener {
    public final AccountMobileCodeActivity activity;
    /**
     * The row this listener was built for; its country code is what gets returned.
     */
    public final AccountMobileCodeActivity.MobileCodeBean item;

    public MobileCodeItemClickListener(AccountMobileCodeActivity.MobileCodeBean mobileCodeBean, AccountMobileCodeActivity activity) {
        this.item = mobileCodeBean;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        AccountMobileCodeActivity.MobileCodeBean item = this.item;
        AccountMobileCodeActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent();
        // "result" is the extra key that callers read the country code from.
        intent.putExtra("result", item.getCountryCode());
        // -1 is Activity.RESULT_OK, so the caller sees a successful pick. setResult must come
        // before finish() for the result to be delivered.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
