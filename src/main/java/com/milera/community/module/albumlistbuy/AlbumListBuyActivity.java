/*
 * Hosts the bought-albums screen: startIntent returns an explicit Intent for this activity, which
 * shows a new AlbumListBuyViewFragment as its dynamic content.
 */
package com.milera.community.module.albumlistbuy;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class AlbumListBuyActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, AlbumListBuyActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AlbumListBuyViewFragment.newInstance();
    }

}
