/*
 * Hosts the article detail page and handles sharing and deleting one article. startIntent puts the
 * article id into the intent, and createDynamicFragment reads it back to build the detail
 * fragment. showShareDialog builds the share content, keeps the newest fetcher so that older ones
 * abort, and opens the share sheet. The sheet's remove action leads through a confirm dialog into
 * requestRemove, whose subscription stays in mRequestHolder until the activity is destroyed.
 */
package com.milera.community.module.articledetail;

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
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.ext.share.ZcoolWXMiniProgramShareContentHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ArticleDetailActivity extends BaseActivity {

    //// data
    private final DisposableHolder mRequestHolder = new DisposableHolder();

    protected static final String EXTRA_ARTICLE_OBJECT_ID = "extra.objectId";

    /**
     * FLAG_ACTIVITY_CLEAR_TOP means that if this activity already runs in the task, the activities
     * above it are cleared instead of a second copy being stacked.
     */
    public static Intent startIntent(Context context, int objectId) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra(EXTRA_ARTICLE_OBJECT_ID, objectId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null instead of savedInstanceState, so the superclass chain gets no saved state
        // to restore.
        super.onCreate(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRequestHolder.set(null);
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        // A missing extra falls back to id 0.
        ArticleDetailViewFragment f = ArticleDetailViewFragment.newInstance(getIntent().getIntExtra(EXTRA_ARTICLE_OBJECT_ID, 0));
        return f;
    }

    /**
     * Newest fetcher from showShareDialog; each fetcher checks itself against this field to know
     * whether it is still current.
     */
    private ZcoolShareContentHelperFetcher mLastShareContentFetcher;

    public void showShareDialog(final TrustedArticleDetail data, String miniProgramPath, String backendShareLocalHash, String shareReferLocCode) {
        final int sessionUserId = SessionManager.getInstance().getSessionUserId();
        // The viewer owns the article when the session user id equals the author id, which selects
        // the "mine" share styles below.
        final boolean isMine = sessionUserId == data.auth.id;
        ZcoolShareContentHelper shareContentHelper =
                ZcoolShareContentHelper.createArticleShare(
                        data.auth.name,
                        data.title,
                        data.cover,
                        data.shareContent,
                        data.shareUrl
                );

        ZcoolWXMiniProgramShareContentHelper miniProgramShareContentHelper = ZcoolWXMiniProgramShareContentHelper.createArticleShare(
                data.cover, miniProgramPath, data.title
        );

        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(
                shareContentHelper,
                miniProgramShareContentHelper,
                backendShareLocalHash,
                shareReferLocCode
        ) {
            @Override
            public boolean isAbort() {
                // Aborts once the activity is finishing or a later showShareDialog call has
                // replaced the field, so opening the share sheet twice leaves only the second
                // fetcher live.
                return isFinishing() || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return ArticleDetailActivity.this;
            }

            @Override
            public void onActionRemove() {
                requestRemoveConfirm(data);
            }

            @Override
            public void onActionReport() {
                ReportUtil.report(ArticleDetailActivity.this, 8, data.id);
            }
        };

        ZcoolShareOpenHelper shareOpenHelper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        // statusId 1 with the viewer as author gives STYLE_MINE_MINI_PROGRAM, statusId 1 with
        // another author gives STYLE_OTHER_MINI_PROGRAM, and any other statusId gives the matching
        // OBJECT_DISABLE style.
        shareOpenHelper.startShare(
                data.statusId == 1
                        ? (isMine ? ShareAction.STYLE_MINE_MINI_PROGRAM : ShareAction.STYLE_OTHER_MINI_PROGRAM)
                        : (isMine ? ShareAction.STYLE_OBJECT_DISABLE_MINE : ShareAction.STYLE_OBJECT_DISABLE_OTHER)
        );
    }

    /**
     * The negative button only records the click; only the positive button goes on to
     * requestRemove. The dialog is cancelable, so dismissing it deletes nothing.
     */
    private void requestRemoveConfirm(final TrustedArticleDetail data) {
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage("确认删除?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                    }
                })
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        requestRemove(data);
                    }
                })
                .show();
    }

    private void requestRemove(TrustedArticleDetail data) {
        // With no active network nothing is sent and only a network error toast shows.
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return;
        }
        // The call runs on the io scheduler and results arrive on the main thread, because the
        // handlers show toasts and finish the activity.
        mRequestHolder.set(
                ApiManager.getInstance().getApi()
                        .removeArticle(data.id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<Object>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<Object> objectTrustedResponse) throws Exception {
                                // Code 0 means success: the session's object count drops by one
                                // and the page closes. Any other code shows the server's code and
                                // message.
                                if (objectTrustedResponse.code == 0) {
                                    SessionManager.getInstance().appendObjectCountAndRefresh(-1);
                                    ArticleDetailActivity.this.finish();
                                } else {
                                    SimpleToastUtil.showServerError(objectTrustedResponse.code, objectTrustedResponse.message);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // A failed call shows a generic server error and leaves the page
                                // open.
                                SimpleToastUtil.showServerError();
                            }
                        })
        );
    }

}
