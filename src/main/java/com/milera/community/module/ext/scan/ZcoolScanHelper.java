/*
 * Starts a barcode scan with the app's ScanActivity and turns the scanned text into a profile
 * visit. directToScan launches the scan through IntentIntegrator; the host activity must pass its
 * activity result arguments to parseScanResult, which parses the text into a user id off the main
 * thread and then, on the main thread, opens ProfileActivity or shows a toast. close drops the
 * activity and clears the pending parse, after which both entry points return early.
 */
package com.milera.community.module.ext.scan;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.milera.community.module.profile.ProfileActivity;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.community.util.ZcoolUserProfileUrlRegexUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ZcoolScanHelper implements Closeable {

	private Activity mActivity;

	/**
	 * Holds the Disposable of the latest parse; set replaces it on each accepted scan result and
	 * close clears it.
	 */
	private final DisposableHolder mRequestHolder = new DisposableHolder();

	public ZcoolScanHelper(Activity activity) {
		mActivity = activity;
	}

	public void directToScan() {
		if (mActivity == null) {
			Timber.e("activity is null");
			return;
		}
		if (mActivity.isFinishing()) {
			Timber.e("activity is finishing");
			return;
		}

		IntentIntegrator integrator = new IntentIntegrator(mActivity);
		integrator.setCaptureActivity(ScanActivity.class);
		integrator.setOrientationLocked(false);
		integrator.initiateScan();
	}

	public void parseScanResult(int requestCode, int resultCode, Intent data) {
		if (mActivity == null) {
			Timber.e("activity is null");
			return;
		}
		if (mActivity.isFinishing()) {
			Timber.e("activity is finishing");
			return;
		}

		// Returns null when the result does not belong to the scan request, so unrelated activity
		// results are ignored here.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result == null) {
			Timber.v("scan result is null");
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			String text = result.getContents();
			Timber.v("parseScanResult %s", text);
			// The parse runs on the io scheduler and its result is handled on the main thread.
			mRequestHolder.set(Single.fromCallable(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					return ZcoolUserProfileUrlRegexUtil.parseUserIdFromUrl(text);
				}
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Integer>() {
						@Override
						public void accept(@NonNull Integer userId) throws Exception {
							// Only a positive id opens a profile; zero or a negative value is
							// treated as unrecognized text.
							if (userId > 0) {
								// Checked again because close may have run or the activity may
								// have started finishing while the parse was pending.
								if (mActivity == null) {
									Timber.e("activity is null");
									return;
								}
								if (mActivity.isFinishing()) {
									Timber.e("activity is finishing");
									return;
								}
								mActivity.startActivity(ProfileActivity.startIntent(mActivity, userId));
							} else {
								ToastUtil.show("扫描结果未识别");
							}
						}
					}, new Consumer<Throwable>() {
						@Override
						public void accept(@NonNull Throwable throwable) throws Exception {
							throwable.printStackTrace();

							// An error with no active network shows the network toast; any other
							// error is reported as unrecognized.
							if (!NetworkUtil.hasActiveNetwork()) {
								SimpleToastUtil.showNetworkError();
								return;
							}

							ToastUtil.show("扫描结果未识别");
						}
					}));
		} else {
			Timber.v("ignore resultCode %s", resultCode);
		}
	}

	@Override
	public void close() throws IOException {
		mActivity = null;

		mRequestHolder.clear();
	}

}
