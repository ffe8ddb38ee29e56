/*
 * Hosts the QR code screen: it supplies QrcodeViewFragment as its content and owns a
 * ZcoolScanHelper for the activity's lifetime. The helper is created in onCreate, started when the
 * fragment's scan button calls requestStartScan, given every activity result so it can read the
 * scan outcome, and closed in onDestroy.
 */
package com.milera.community.module.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.module.ext.scan.ZcoolScanHelper;
import com.milera.inkstone.util.IOUtil;

public class QrcodeActivity extends BaseActivity {

    /**
     * Created in onCreate and closed in onDestroy; requestStartScan and onActivityResult assume
     * onCreate has already run.
     */
    private ZcoolScanHelper mZcoolScanHelper;

    public static Intent startIntent(Context context) {
        return new Intent(context, QrcodeActivity.class);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return QrcodeViewFragment.newInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        mZcoolScanHelper = new ZcoolScanHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
