/*
 * Hosts the top-list screen. The base activity embeds the fragment returned by
 * createDynamicFragment. A scan helper is created in onCreate, receives activity results and is
 * closed in onDestroy, so requestStartScan and onActivityResult both need onCreate to have run
 * first.
 */
package com.milera.community.module.toplist_v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.ext.scan.ZcoolScanHelper;
import com.milera.inkstone.util.IOUtil;

@Deprecated
public class TopListActivity extends BaseActivity {
    
    private ZcoolScanHelper mZcoolScanHelper;
    
    public static Intent startIntent(Context context) {
        return new Intent(context, TopListActivity.class);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the superclass sees no saved state when
        // the activity is recreated.
        super.onCreate(null);
        
        mZcoolScanHelper = new ZcoolScanHelper(this);
    }
    
    @Override
    protected DynamicFragment createDynamicFragment() {
        return TopListViewFragment.newInstance();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The superclass handles the result first, then the scan helper parses it by request and
        // result code.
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
