/*
 * Hosts the album list screen: startIntent builds an explicit Intent for this activity, and the
 * activity supplies a new AlbumListViewFragment as its dynamic content.
 */
package com.milera.community.module.albumlist;

import android.content.Context;
import android.content.Intent;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;

public class AlbumListActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        return new Intent(context, AlbumListActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return AlbumListViewFragment.newInstance();
    }

}
