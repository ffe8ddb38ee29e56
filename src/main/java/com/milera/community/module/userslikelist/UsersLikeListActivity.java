/*
 * Hosts the three-tab list fragment and owns a scan helper for it. The helper is created in
 * onCreate, started when the fragment calls requestStartScan, given every activity result so it
 * can parse a scan reply, and closed quietly in onDestroy.
 */
package com.milera.community.module.userslikelist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.ext.scan.ZcoolScanHelper;
import com.milera.inkstone.util.IOUtil;

public class UsersLikeListActivity extends BaseActivity {

    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, UsersLikeListActivity.class);
        return intent;
    }

    private ZcoolScanHelper mZcoolScanHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        mZcoolScanHelper = new ZcoolScanHelper(this);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return UsersLikeListViewFragment.newInstance();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded after the base class handles them, and the helper receives every
        // request code, not only its own.
        mZcoolScanHelper.parseScanResult(requestCode, resultCode, data);
    }

    public void requestStartScan() {
        mZcoolScanHelper.directToScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IOUtil.closeQuietly(mZcoolScanHelper);
    }
}
