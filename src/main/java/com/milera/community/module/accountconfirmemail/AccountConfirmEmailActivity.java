/*
 * Builds the launch intent that carries the email parameter as a parcelable extra, and supplies
 * the confirm-email fragment for the base activity to host. The fragment reads the extra back
 * under the same key.
 */
package com.milera.community.module.accountconfirmemail;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.accountupdateemail.AccountPassportUpdateEmailParam;

public class AccountConfirmEmailActivity extends BaseActivity {

    public static Intent startIntent(Context context, AccountPassportUpdateEmailParam extParam) {
        Intent i = new Intent(context, AccountConfirmEmailActivity.class);
        i.putExtra("extra.object1", extParam);
        return i;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AccountConfirmEmailViewFragment.newInstance();
    }

}
