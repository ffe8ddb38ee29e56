/*
 * Hosts the wallet screen: startIntent builds the launch intent, and createDynamicFragment
 * supplies the MyWalletViewFragment that renders the balance and transactions.
 */
package com.milera.community.module.mywallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class MyWalletActivity extends BaseActivity{

    public static Intent startIntent(Context context) {
        return new Intent(context, MyWalletActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands null up instead of savedInstanceState, so the saved bundle is not passed to the
        // superclass chain.
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MyWalletViewFragment.newInstance();
    }
}
