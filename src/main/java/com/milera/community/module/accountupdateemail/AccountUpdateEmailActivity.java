/*
 * Hosts the email update screen. Callers build its intent with startIntent, which stores the
 * parameter object under the extra key that the fragment reads back in its onCreate. The base
 * activity then shows the fragment that createDynamicFragment returns.
 */
package com.milera.community.module.accountupdateemail;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class AccountUpdateEmailActivity extends BaseActivity {

    /***************************************************************************************************************************************
     * # external method
     ***************************************************************************************************************************************/

    public static Intent startIntent(Context context, AccountPassportUpdateEmailParam object) {
        Intent intent = new Intent(context, AccountUpdateEmailActivity.class);
        // This key must match the fragment's getParcelableExtra call, or the fragment receives
        // null.
        intent.putExtra("extra.object1", object);
        return intent;
    }

    /***************************************************************************************************************************************
     * # content
     ***************************************************************************************************************************************/

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AccountUpdateEmailViewFragment.newInstance();
    }
}
