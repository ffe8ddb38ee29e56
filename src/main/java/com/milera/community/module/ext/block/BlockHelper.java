/*
 * Static helpers that block or unblock a user through the API and copy the result into a
 * BlockStatus the caller owns. Both methods return early on a null activity or when
 * SessionFilter.filter returns true. They keep their request in one static DisposableHolder, so a
 * new call from either method replaces the earlier one there. addBlock sends its request only
 * after the user confirms in AddBlockDialog, while removeBlock sends at once. Results appear as
 * toasts, and BlockStatus.block changes only on code 0.
 */
package com.milera.community.module.ext.block;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.milera.community.data.api.ApiManager;
import com.milera.community.entity.BlockStatus;
import com.milera.community.lang.SessionFilter;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class BlockHelper {

    /**
     * Static, so it is shared by every caller and both methods; at most one block or unblock
     * request is held at a time.
     */
    private static final DisposableHolder mRequestHolder = new DisposableHolder();

    private static void replaceRequest(Disposable disposable) {
        mRequestHolder.set(disposable);
    }

    private BlockHelper() {
        // NOP
    }

    /**
     * 添加用户屏蔽
     * @param blockStatus 屏蔽的用户结构
     * @param targetUid 被屏蔽的用户id
     * @param activity 上下文基类
     */
    public static void addBlock(@NonNull BlockStatus blockStatus, int targetUid, Activity activity) {
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (SessionFilter.filter(activity)) {
            return;
        }

        // Hands null to the holder before the dialog appears, replacing whatever request it held
        // from an earlier call.
        replaceRequest(null);

        AddBlockDialog addBlockDialog = new AddBlockDialog(activity) {
            @Override
            protected void onConfirm() {
                // The request starts only from the confirm button; cancelling the dialog sends
                // nothing.
                replaceRequest(
                        ApiManager.getInstance().getApi()
                                .addBlock(targetUid)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(response -> {
                                    // Any throwable while reading the response, not just a nonzero
                                    // code, ends in the generic server-error toast.
                                    try {
                                        if (response.code != 0) {
                                            SimpleToastUtil.showServerError(response.code, response.message);
                                        } else {
                                            ToastUtil.show("屏蔽成功");
                                            // Written on the main thread after a code-0 reply; the
                                            // caller's BlockStatus object is changed in place.
                                            blockStatus.block = true;
                                        }
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                        SimpleToastUtil.showServerError();
                                    }
                                }, throwable -> {
                                    // Stream errors pick the toast by network state: no active
                                    // network gives the network error, otherwise the server error.
                                    if (!NetworkUtil.hasActiveNetwork()) {
                                        SimpleToastUtil.showNetworkError();
                                    } else {
                                        SimpleToastUtil.showServerError();
                                    }
                                })
                );
            }
        };
        addBlockDialog.getViewDialog().show();
    }

    /**
     * 移除用户屏蔽
     * @param targetUid 被屏蔽的用户id
     * @param activity 上下文基类
     */
    public static void removeBlock(@NonNull BlockStatus blockStatus, int targetUid, Activity activity) {
        if (activity == null) {
            Timber.e("activity is null");
            return;
        }

        if (SessionFilter.filter(activity)) {
            return;
        }

        // No confirmation here: the unblock request replaces any pending one in the shared holder
        // as soon as the checks pass.
        replaceRequest(
                ApiManager.getInstance().getApi()
                        .removeBlock(targetUid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            try {
                                if (response.code != 0) {
                                    SimpleToastUtil.showServerError(response.code, response.message);
                                } else {
                                    ToastUtil.show("已取消屏蔽");
                                    // Mirrors addBlock: the flag is reset only on code 0, so a
                                    // failure leaves BlockStatus as it was.
                                    blockStatus.block = false;
                                }
                            } catch (Throwable t) {
                                t.printStackTrace();
                                SimpleToastUtil.showServerError();
                            }
                        }, throwable -> {
                            if (!NetworkUtil.hasActiveNetwork()) {
                                SimpleToastUtil.showNetworkError();
                            } else {
                                SimpleToastUtil.showServerError();
                            }
                        })
        );
    }
}
