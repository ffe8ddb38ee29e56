/*
 * Lets the user report an object (objType, objId): report opens a ReportListSelectorDialog, and
 * when the user confirms, the chosen report types become a comma-separated id string that
 * requestServerReport sends with the optional message. Every outcome is passed back to the dialog
 * as AsyncConfirm.confirm(true or false), reached through a weak reference. A static holder keeps
 * the latest request's Disposable.
 */
package com.milera.community.module.ext.report;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.R;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedReportType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionFilter;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ReportUtil {

	/**
	 * Shared by every report call; it holds only the Disposable of the latest request, cleared at
	 * the start of requestServerReport and set at its end.
	 */
	private static DisposableHolder sRequestHolder = new DisposableHolder();

	public static void report(final Activity activity, final int objType, final int objId) {
		// When SessionFilter.filter returns true, no dialog is built or shown.
		if (SessionFilter.filter(activity)) {
			return;
		}

		ReportListSelectorDialog dialog = new ReportListSelectorDialog(activity);
		dialog.setOnConfirmListener(new ReportListSelectorDialog.OnConfirmListener() {
			@Override
			public void onItemSelectedConfirm(@NonNull View v,
					@Nullable final TrustedReportType[] items,
					@NonNull final TrustedReportType item,
					@Nullable final String message,
					@NonNull final ReportListSelectorDialog.AsyncConfirm asyncConfirm) {
				// The view tag keeps a strong reference to asyncConfirm while the view is
				// reachable, so the weak reference made below can still reach it while the request
				// runs.
				v.setTag(R.id.item_action_report, asyncConfirm);

				// Example: items with types 2 and 5 and a confirmed item of type 7 give "2,5,7";
				// null items give "7"; a type present in both items and item appears twice.
				List<Integer> typeIds = new ArrayList<>();
				if (items != null) {
					for (TrustedReportType i : items) {
						typeIds.add(i.type);
					}
				}
				typeIds.add(item.type);

				String typeIdsStr = TextUtils.join(",", typeIds);

				// Only this weak reference reaches the request callbacks; once asyncConfirm has
				// been collected, the callbacks return without showing anything.
				final WeakReference<ReportListSelectorDialog.AsyncConfirm> asyncConfirmRef = new WeakReference<>(asyncConfirm);

				requestServerReport(activity, objType, objId, typeIdsStr, message, asyncConfirmRef);
			}
		});
		dialog.getViewDialog().show();
	}

	private static void requestServerReport(Activity activity, int objType, int objId, String typeIdsStr,
			String message, final WeakReference<ReportListSelectorDialog.AsyncConfirm> asyncConfirmRef) {
		// Cleared before the early returns below, so an earlier request held here is dropped even
		// if this one never starts.
		sRequestHolder.clear();

		ReportListSelectorDialog.AsyncConfirm asyncConfirm = asyncConfirmRef.get();
		if (asyncConfirm == null) {
			return;
		}

		// Each early exit still answers confirm(false), so the dialog is not left waiting.
		if (!NetworkUtil.hasActiveNetwork()) {
			SimpleToastUtil.showNetworkError();
			asyncConfirm.confirm(false);
			return;
		}

		if (SessionFilter.filter(activity)) {
			asyncConfirm.confirm(false);
			return;
		}

		ToastUtil.show("举报中...");

		// The call runs on the io scheduler; both callbacks run on the main thread, where the
		// toasts and confirm are used.
		Disposable disposable = ApiManager.getInstance().getApi()
				.reportContent(objType, objId, typeIdsStr, message)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<TrustedResponse<Object>>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull TrustedResponse<Object> response) throws Exception {
						ReportListSelectorDialog.AsyncConfirm asyncConfirm = asyncConfirmRef.get();
						if (asyncConfirm == null) {
							return;
						}

						// Code 0 counts as success; any other code shows the server's code and
						// message and answers false.
						if (response.code == 0) {
							ToastUtil.show("举报成功");
							asyncConfirm.confirm(true);
						} else {
							SimpleToastUtil.showServerError(response.code, response.message);
							asyncConfirm.confirm(false);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
						throwable.printStackTrace();

						ReportListSelectorDialog.AsyncConfirm asyncConfirm = asyncConfirmRef.get();
						if (asyncConfirm == null) {
							return;
						}

						// The failure message depends on the network state when the error arrives:
						// no active network gives the network-error toast, otherwise a generic
						// server error.
						if (!NetworkUtil.hasActiveNetwork()) {
							SimpleToastUtil.showNetworkError();
							asyncConfirm.confirm(false);
							return;
						}

						SimpleToastUtil.showServerError();
						asyncConfirm.confirm(false);
					}
				});
		// Stored after subscribing so the next call's clear can reach this request.
		sRequestHolder.set(disposable);
	}

}
