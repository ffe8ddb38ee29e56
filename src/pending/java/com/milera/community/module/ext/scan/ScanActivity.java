package com.milera.community.module.ext.scan;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR code scanner screen (the embedded ZXing capture screen, any orientation); its result
 * goes back to ZcoolScanHelper.parseScanResult.
 */
public class ScanActivity extends CaptureActivity {
}
