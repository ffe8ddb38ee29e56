/*
 * Scan screen with three parts, all wired in initViews: a barcode view that decodes a single
 * result into a ScanResultHandler, a return button that finishes the activity through a debounced
 * listener, and a scan line that animates in an endless loop. The barcode view is paused and
 * resumed with the activity lifecycle, and the animator is cancelled on destroy. Each view is
 * looked up once and then kept in a per-activity cache keyed by id.
 */
package com.milera.community.ui.scan.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import app.base.util.ViewUtils;
import app.scan.handler.ScanResultHandler;

import com.blankj.utilcode.util.ScreenUtils;
import com.journeyapps.barcodescanner.BarcodeView;
import com.milera.common.mvvm.view.CommonBaseActivity;
import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.common.mvvm.viewmodel.DefaultViewModel;
import com.milera.community.R;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * 扫码
 */
public final class ScanCodeActivity extends CommonBaseActivity {
    public static final int ZERO_VALUE = 0;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    private ObjectAnimator scanAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code;
    }


    @Override
    public CommonVM createViewModel() {
        return ViewModelProviders.of(this).get(DefaultViewModel.class);
    }


    @Override
    public boolean isLightStatusBar() {
        return true;
    }


    @Override
    public void initViews() {
        final View returnView = findViewCached(R.id.mIvReturn);
        returnView.setOnClickListener(new DebouncedClickListener(returnView, 1000, this));

        final BarcodeView scanView = (BarcodeView) findViewCached(R.id.mScanView);
        // decodeSingle stops after delivering one result to the handler instead of decoding
        // continuously.
        scanView.decodeSingle(new ScanResultHandler(this));

        startQrScanAnimation();
    }


    @Override
    public View findViewCached(final int viewId_) {
        View view = viewCache.get(viewId_);
        if (view == null) {
            view = findViewById(viewId_);
            if (view != null) {
                viewCache.put(viewId_, view);
            }
        }
        return view;
    }


    /**
     * The barcode view is paused here and resumed in onResume, so scanning runs only while the
     * activity is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((BarcodeView) findViewCached(R.id.mScanView)).pause();
    }


    @Override
    public void onResume() {
        super.onResume();
        ((BarcodeView) findViewCached(R.id.mScanView)).resume();
    }


    @Override
    protected void onDestroy() {
        // The animator repeats forever, so it has to be cancelled here or it keeps running after
        // the activity is gone.
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        super.onDestroy();
    }


    private void startQrScanAnimation() {
        // The scan line moves from 0 down by the screen width minus dp_24; e.g. if the screen is
        // 1080px wide and dp_24 resolves to 72px, it travels 1008px on each 3-second pass.
        final ObjectAnimator animator = ObjectAnimator.ofFloat((ImageView) findViewCached(R.id.mIvScanAnim), "translationY", 0f, ScreenUtils.getScreenWidth() - ViewUtils.getDimension(R.dimen.dp_24));
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        scanAnimator = animator;
    }
}
