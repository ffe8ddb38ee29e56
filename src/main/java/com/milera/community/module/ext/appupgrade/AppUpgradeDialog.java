/*
 * Shows an app-upgrade prompt with a description and one action button that drives a
 * download-then-install flow. UpgradeTask keeps the status. The button calls start(), which either
 * starts a background download or installs a file that has already finished downloading. The
 * download streams the response into a temp file and posts progress and the final status back to
 * the UI thread. syncStatus turns the current status into the button's text. The dialog can be
 * cancelled only when the upgrade is not forced.
 */
package com.milera.community.module.ext.appupgrade;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.entity.trusted.TrustedAppUpgradeInfo;
import com.milera.community.util.EmotionTextViewUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.androidxx.lang.Progress;
import com.milera.inkstone.manager.OkHttpManager;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.FileUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

import java.io.File;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class AppUpgradeDialog extends ExtOverlay {

    @BindView(R.id.item_desc)
    TextView mItemDesc;
    @BindView(R.id.item_action_start)
    TextView mItemActionStart;

    private final ViewDialog mViewDialog;
    private final TrustedAppUpgradeInfo mAppUpgradeInfo;
    private final UpgradeTask mUpgradeTask;

    public AppUpgradeDialog(@NonNull Activity activity, TrustedAppUpgradeInfo appUpgradeInfo) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_appupgrade_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .setCancelable(!appUpgradeInfo.forceUpgrade)
                .create();

        mAppUpgradeInfo = appUpgradeInfo;
        mUpgradeTask = new UpgradeTask();

        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding needs the decor view that exists only after create(), and it must run before the
        // field uses that follow.
        ButterKnife.bind(this, mViewDialog.getDecorView());

        EmotionTextViewUtil.setWithAllFormatText(mItemDesc, mAppUpgradeInfo.upgradeDesc);
        ViewUtil.onClick(mItemActionStart, new View.OnClickListener() {
            @SuppressWarnings("checkstyle:FinalParameters")
            @Override
            public void onClick(View v) {
                onItemActionStartClick();
            }
        });

        // Sets the button's first label; the status is still idle here.
        mUpgradeTask.syncStatus();
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

    private void onItemActionStartClick() {
        mUpgradeTask.start();
    }

    /**
     * mStatus changes only inside start() and the postUi runnables, so on the UI thread. The
     * download thread reads it through checkStatus to notice any change. The same object is both
     * the download job and its cancel signal.
     */
    private class UpgradeTask implements AbortSignal, Runnable {

        private static final int STATUS_IDLE = 0;
        private static final int STATUS_DOWNLOADING = 1;
        private static final int STATUS_ERROR = 2;
        private static final int STATUS_FINISH = 3;

        @Override
        public boolean isAbort() {
            // Hiding the dialog makes this true, which stops an ongoing copy.
            return !mViewDialog.isShown();
        }

        private int mStatus = STATUS_IDLE;

        public void start() {
            // A new download starts only from idle or error. A click while downloading only
            // refreshes the label, and a click when finished tries the install again.
            if (mStatus == STATUS_IDLE || mStatus == STATUS_ERROR) {
                mStatus = STATUS_DOWNLOADING;
                Threads.postBackground(this);
            } else if (mStatus == STATUS_FINISH) {
                if (!SystemUtil.installApk(mFinishFile)) {
                    ToastUtil.show("安装失败, 请检查 SD 卡或重启手机试试");
                }
            }
            syncStatus();
        }

        /**
         * Inside run() the exception is caught below, so a status change mid-download ends the
         * download instead of crashing.
         */
        private void checkStatus(int status) {
            if (mStatus != status) {
                throw new IllegalStateException("error status " + mStatus + ", except " + status);
            }
        }

        private File mFinishFile;
        private int mProgress;

        @Override
        public void run() {
            Response response = null;
            InputStream is = null;
            File tmpFile = null;
            try {
                checkStatus(STATUS_DOWNLOADING);

                tmpFile = FileUtil.createNewTmpFileQuietly("zcool", ".apk", FileUtil.getAppMediaDir());
                if (tmpFile == null) {
                    ToastUtil.show("SD 卡不可用");
                    throw new IllegalAccessError("fail to create tmp file");
                }
                response = OkHttpManager.getInstance().getDefaultOkHttpClient().newCall(
                        new Request.Builder()
                                .url(mAppUpgradeInfo.downloadUrl)
                                .get().build()
                ).execute();
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("response code error " + response.code());
                }
                // OkHttp reports -1 here when the server sends no length.
                long contentLength = response.body().contentLength();
                is = response.body().byteStream();
                // Each abort check also checks the status, and each progress update stores the
                // percent and posts a label refresh to the UI thread.
                long copyLength = IOUtil.copy(is, tmpFile, new AbortSignal() {
                    @Override
                    public boolean isAbort() {
                        checkStatus(STATUS_DOWNLOADING);
                        return UpgradeTask.this.isAbort();
                    }
                }, new Progress(contentLength, 0L) {
                    @Override
                    protected void onUpdate() {
                        super.onUpdate();
                        checkStatus(STATUS_DOWNLOADING);
                        mProgress = getPercent();
                        postSyncStatus();
                    }
                });
                // A copy of zero bytes, or a negative length, counts as a failed download.
                if (copyLength <= 0) {
                    throw new IllegalStateException("copy length error " + copyLength);
                }
                checkStatus(STATUS_DOWNLOADING);
                mFinishFile = tmpFile;
                // keep the finished file, it is installed later
                tmpFile = null;
                postSetStatus(STATUS_FINISH);
            } catch (Throwable e) {
                e.printStackTrace();
                // The failure is reported only if the status is still downloading, and the percent
                // is reset so a retry starts with the plain label.
                if (mStatus == STATUS_DOWNLOADING) {
                    mProgress = 0;
                    postSetStatus(STATUS_ERROR);
                }
            } finally {
                IOUtil.closeQuietly(is);
                IOUtil.closeQuietly(response);
                // tmpFile is still set only when the download did not finish, so only partial
                // files are deleted.
                FileUtil.deleteFileQuietly(tmpFile);
            }
        }

        private void postSyncStatus() {
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    syncStatus();
                }
            });
        }

        /**
         * The change is applied on the UI thread and ignored if the status is already the same.
         * Reaching finish starts the install right away, without a click.
         */
        private void postSetStatus(final int status) {
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    if (mStatus == status) {
                        return;
                    }
                    mStatus = status;
                    syncStatus();
                    if (mStatus == STATUS_FINISH) {
                        if (!SystemUtil.installApk(mFinishFile)) {
                            ToastUtil.show("安装失败, 请检查 SD 卡或重启手机试试");
                        }
                    }
                }
            });
        }

        /**
         * Must run on the UI thread because it sets the button text. While downloading, a progress
         * of 0 shows no number; 42 shows the label followed by 42%.
         */
        public void syncStatus() {
            switch (mStatus) {
                case STATUS_IDLE: {
                    mItemActionStart.setText("立即升级");
                } break;
                case STATUS_DOWNLOADING: {
                    if (mProgress > 0) {
                        mItemActionStart.setText("下载中 " + mProgress + "%");
                    } else {
                        mItemActionStart.setText("下载中");
                    }
                } break;
                case STATUS_ERROR: {
                    mItemActionStart.setText("下载失败, 点击重试");
                } break;
                case STATUS_FINISH: {
                    mItemActionStart.setText("下载完成");
                } break;
                default: {
                    Timber.e("error status %s", mStatus);
                } break;
            }
        }

    }

}
