/*
 * Starts a ZXing IntentIntegrator scan in the app's ScanActivity and turns the returned activity
 * result into a ScanResult. The caller runs directToScan and then passes its onActivityResult
 * arguments to parseScanResult.
 */
package com.milera.zxing.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.milera.community.module.ext.scan.ScanActivity;

public class ZcoolScanHelper {

    public static void directToScan(Activity activity) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
        intentIntegrator.setCaptureActivity(ScanActivity.class);
        // Lets the scan screen rotate instead of staying fixed in one orientation.
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.initiateScan();
    }

    /**
     * 解析扫描结果，如果为null表示当前页面不是扫描的二维码页面。<br>
     */
    public static ScanResult parseScanResult(int requestCode, int resultCode, Intent data) {
        // ZXing returns null when requestCode does not match its own scan request.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult == null) {
            return null;
        }

        // content is null when the user backs out without a scan, so callers must check it as well
        // as the returned object.
        ScanResult scanResult = new ScanResult(intentResult.getContents());
        return scanResult;
    }

    public static class ScanResult {

        public final String content;

        public ScanResult(String content) {
            this.content = content;
        }

    }

}
