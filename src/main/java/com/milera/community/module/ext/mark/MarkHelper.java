/*
 * Starts the "mark" flow for an object: it checks the network, loads the user's mark folders for
 * the object id and type, and opens MarkDialog with them and the caller's callback. One static
 * DisposableHolder is shared by every caller, so each start clears the previous request first. The
 * activity and callback are carried in MarkData, and both come back null once their
 * WeakAbortSignal reports an abort, which stops the flow before any UI is shown. Failures show a
 * server or network error depending on whether a network is active.
 */
package com.milera.community.module.ext.mark;

import android.app.Activity;

import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMarkFolderItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.lang.WeakAbortSignal;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MarkHelper {

    /**
     * Shared by all calls, so at most one folder request is held at a time.
     */
    private static final DisposableHolder sDefaultRequestHolder = new DisposableHolder();

    /**
     * With no active network it only shows a network error and sends no request, although any
     * earlier request has already been cleared.
     */
    public static void start(Activity context, int objectId, int objectType, OnMarkResultCallback callback) {
        sDefaultRequestHolder.clear();
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }

        MarkData markData = new MarkData(context, objectId, objectType, callback);
        sDefaultRequestHolder.set(Single.just(markData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(new Consumer<MarkData>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull MarkData data) throws Exception {
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<MarkData, Single<TrustedResponse<List<TrustedMarkFolderItem>>>>() {
                    @Override
                    public Single<TrustedResponse<List<TrustedMarkFolderItem>>> apply(@io.reactivex.annotations.NonNull MarkData data) throws Exception {
                        return ApiManager.getInstance().getApi().getAllMarkFolderItems(data.objectId, data.objectType);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<TrustedMarkFolderItem>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<List<TrustedMarkFolderItem>> response) throws Exception {
                        // A null callback ends the flow without any message, because there is
                        // nobody left to notify.
                        OnMarkResultCallback callback = markData.getCallback();
                        if (null == callback) {
                            Timber.e("callback is null");
                            return;
                        }
                        if (response.code == 0) {
                            // Only a non-empty list opens the dialog; a null or empty list shows a
                            // toast instead.
                            if (null != response.data && response.data.size() > 0) {
                                Activity activity = markData.getActivity();
                                if (null == activity) {
                                    Timber.e("activity is null");
                                    return;
                                }
                                showMarkDialog(activity, markData.objectId, markData.objectType, response.data, callback);
                            } else {
                                ToastUtil.show("没有默认收藏夹");
                            }
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // The active-network check decides which error to show.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    private static void showMarkDialog(@androidx.annotation.NonNull Activity activity, int objectId, int objectType, @androidx.annotation.NonNull List<TrustedMarkFolderItem> folderItems, @androidx.annotation.NonNull OnMarkResultCallback callback) {
        MarkDialog dialog = new MarkDialog(activity, objectId, objectType, folderItems, callback);
        dialog.getViewDialog().show();
    }

    /**
     * Uses its own WeakAbortSignal for the activity and a second one for the callback, so each can
     * be checked on its own.
     */
    private static class MarkData extends WeakAbortSignal {
        public final int objectId;
        public final int objectType;
        private final WeakAbortSignal mMarkResultCallback;

        public MarkData(Activity activity, int objectId, int objectType, OnMarkResultCallback callback) {
            super(activity);
            this.objectId = objectId;
            this.objectType = objectType;
            mMarkResultCallback = new WeakAbortSignal(callback);
        }

        public OnMarkResultCallback getCallback() {
            OnMarkResultCallback callback = (OnMarkResultCallback) mMarkResultCallback.getObject();
            // The object is read before the abort check, and null is returned when the signal
            // reports an abort.
            if (mMarkResultCallback.isAbort()) {
                return null;
            } else {
                return callback;
            }
        }

        public Activity getActivity() {
            // Any failure here, such as a failed cast, is printed and turned into null, which
            // start treats like a missing activity.
            try {
                Activity activity = (Activity) super.getObject();
                if (isAbort()) {
                    return null;
                } else {
                    return activity;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public interface OnMarkResultCallback {
        void onMarkResult(boolean success);
    }
}
