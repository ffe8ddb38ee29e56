/*
 * Hosts the detail page for one work and handles the actions offered from its share sheet.
 * startIntent packs the work id and createDynamicFragment reads it back for the detail fragment.
 * showShareDialog builds a share fetcher whose callbacks send remove, report and edit back into
 * this activity. Removal goes through a confirm dialog, then a network check, then an API call
 * whose subscription lives in mRequestHolder. On success the session's object count drops by one
 * and the screen closes.
 */
package com.milera.community.module.workdetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.ext.share.ZcoolWXMiniProgramShareContentHelper;
import com.milera.community.module.workupload.WorkUploadStarterHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WorkDetailActivity extends BaseActivity {

    /**
     * The intent carries the work id under "extra.objectId". CLEAR_TOP means that if an instance
     * of this screen already exists in the task, the activities above it are cleared rather than
     * another copy being stacked on top.
     */
    public static Intent startIntent(final Context context, final int objectId) {
        Intent intent = new Intent(context, WorkDetailActivity.class);
        intent.putExtra("extra.objectId", objectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Holds the subscription of the removal request. requestRemove hands it each new request and
     * onDestroy hands it null.
     */
    private final DisposableHolder
            mRequestHolder = new DisposableHolder();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestHolder.set(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // Reads the id written by startIntent; if the extra is missing, the fragment gets 0.
        return WorkDetailViewFragment.newInstance(getIntent().getIntExtra("extra.objectId", 0));
    }

    /**
     * The fetcher from the most recent showShareDialog call. Each fetcher compares itself against
     * this field to learn whether a newer one has replaced it.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;

    public void showShareDialog(final TrustedWorkDetail data, final String miniProgramUUID, final String userName, final String userAvatar) {
        // Ownership comes from comparing the session user's id with the work author's id. It only
        // selects between the mine and other share styles below.
        boolean mine = SessionManager.getInstance().getSessionUserId() == data.auth.id;
        ZcoolShareContentHelper shareContentHelper = ZcoolShareContentHelper.createWorkShare(
                data.auth.name,
                data.title,
                data.cover,
                data.shareContent,
                data.shareUrl);
        ZcoolWXMiniProgramShareContentHelper miniProgramShareContentHelper = ZcoolWXMiniProgramShareContentHelper.createWorkShare(data.cover, miniProgramUUID, data.title);
        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(shareContentHelper, miniProgramShareContentHelper, userName, userAvatar) {
            @Override
            public boolean isAbort() {
                // Aborts once the activity is finishing or a later showShareDialog call has
                // installed a different fetcher, so only the newest share flow keeps running.
                return isFinishing() || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return WorkDetailActivity.this;
            }

            @Override
            public void onActionRemove() {
                // Removal is not sent at once; it first goes through the confirmation dialog.
                requestRemoveConfirm(data);
            }

            @Override
            public void onActionReport() {
                ReportUtil.report(WorkDetailActivity.this, 3, data.id);
            }

            @Override
            public void onActionEdit() {
                WorkUploadStarterHelper.start(WorkDetailActivity.this, data.id);
            }
        };
        ZcoolShareOpenHelper shareOpenHelper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        int[] style;
        // Two checks give four styles. statusId 1 on the user's own work gives
        // STYLE_MINE_MINI_PROGRAM_WORK, and statusId 1 on someone else's work gives
        // STYLE_OTHER_MINI_PROGRAM. Any other statusId falls to the OBJECT_DISABLE pair, again
        // split by mine.
        if (data.statusId == 1) {
            if (mine) {
                style = ShareAction.STYLE_MINE_MINI_PROGRAM_WORK;
            } else {
                style = ShareAction.STYLE_OTHER_MINI_PROGRAM;
            }
        } else {
            if (mine) {
                style = ShareAction.STYLE_OBJECT_DISABLE_MINE_WORK;
            } else {
                style = ShareAction.STYLE_OBJECT_DISABLE_OTHER;
            }
        }
        shareOpenHelper.startShare(style);
    }

    /**
     * Only the positive button goes on to requestRemove. The negative one just reports the click
     * and lets the dialog close, so nothing is deleted.
     */
    private void requestRemoveConfirm(final TrustedWorkDetail data) {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("确认删除?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final DialogInterface dialog, final int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(final DialogInterface dialog, final int which) {
                        VdsAgent.onClick(this, dialog, which);
                        requestRemove(data);
                    }
                })
                .show();
    }

    /**
     * With no active network it shows the network-error toast and returns, so no request is made.
     */
    private void requestRemove(final TrustedWorkDetail data) {
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }

        // The call runs on the IO scheduler and its results arrive on the main thread, where
        // finish and toasts can run.
        mRequestHolder.set(ApiManager.getInstance()
                .getApi()
                .removeWork(data.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull final TrustedResponse<Object> response) throws Exception {
                        // Code 0 counts as success: the object count is lowered by one and
                        // refreshed, then the screen closes. Any other code shows the server's
                        // code and message.
                        if (response.code == 0) {
                            SessionManager.getInstance().appendObjectCountAndRefresh(-1);
                            finish();
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull final Throwable throwable) throws Exception {
                        // Any error emitted by the request ends here with the generic server-error
                        // toast and no details.
                        SimpleToastUtil.showServerError();
                    }
                }));
    }

}
