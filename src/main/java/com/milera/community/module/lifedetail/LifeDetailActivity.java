/*
 * Hosts the life-detail screen and its share and delete actions. showShareDialog builds a share
 * fetcher for one item and picks the owner or visitor style by comparing the session user with the
 * author. The fetcher's remove action leads to requestRemoveItem, which asks for confirmation.
 * confirmToDelete then closes the screen and sends the delete request on a background thread. Only
 * the latest share fetcher is treated as live.
 */
package com.milera.community.module.lifedetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.lang.SessionFilter;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.SimpleShareContentFetcher;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

public class LifeDetailActivity extends BaseActivity {

    /**
     * Key for the int item id that startIntent puts into the launch intent.
     */
    public static final String EXTRA_TARGET_ID = "extra.targetId";

    public static Intent startIntent(Context context, int itemId) {
        Intent intent = new Intent(context, LifeDetailActivity.class);
        intent.putExtra(EXTRA_TARGET_ID, itemId);
        return intent;
    }

    /**
     * Most recent share fetcher. A fetcher whose reference is no longer stored here reports itself
     * aborted.
     */
    private SimpleShareContentFetcher mLastShareContentFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return LifeDetailViewFragment.newInstance();
    }

    public void showShareDialog(final TrustedLife data) {
        int sessionId = SessionManager.getInstance().getSessionUserId();
        boolean isMine = sessionId == data.auth.id;

        ZcoolShareContentHelper helper = ZcoolShareContentHelper.createLifeShare(data.auth.name,
                data.getShareImageUrl(), data.shareWords, data.url);

        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(helper){
            @Override
            public boolean isAbort() {
                // Aborts when the activity is finishing or when a later showShareDialog call has
                // replaced this fetcher, so share work from an earlier dialog stops.
                return LifeDetailActivity.this.isFinishing() || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return LifeDetailActivity.this;
            }

            @Override
            public void onActionRemove() {
                requestRemoveItem(data);
            }

            @Override
            public void onActionReport() {
                ReportUtil.report(LifeDetailActivity.this, 20,
                        data.id);
            }
        };

        new ZcoolShareOpenHelper(mLastShareContentFetcher).startShare(
                isMine ? ShareAction.STYLE_MINE : ShareAction.STYLE_OTHER);
    }

    /**
     * Returns early when SessionFilter.filter reports true. Otherwise only the positive button
     * leads to deletion, and cancelling or dismissing the dialog does nothing.
     */
    public void requestRemoveItem(final TrustedLife data) {
        if(SessionFilter.filter(this)){
            return;
        }
        //弹出礼貌确认框
        new AlertDialog.Builder(this)
                .setMessage("确定删除该生活圈？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        confirmToDelete(data);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                })
                .setCancelable(true)
                .show();
    }

    //确定删除
    private void confirmToDelete(TrustedLife data){
        // Without a network the screen stays open and only an error toast shows. With a network
        // the activity finishes first and the delete is sent without waiting for its result.
        if (NetworkUtil.hasActiveNetwork()) {
            finish();
            //删除生活圈
            requestServerRemoveLifeItem(data);
        } else {
            SimpleToastUtil.showNetworkError();
        }
    }

    //请求服务器删除生活圈
    public static void requestServerRemoveLifeItem(final TrustedLife data){
        // Static and capturing only data, so the background request keeps no reference to the
        // finished activity. blockingGet waits on the background thread, and any failure is
        // reported by a toast posted to the main looper.
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getApi().deleteLifeItem(data.id).blockingGet();
                } catch (Throwable e){
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            SimpleToastUtil.showNetworkError();
                        }
                    });
                }
            }
        });
    }

}
