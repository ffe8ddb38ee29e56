/*
 * Hosts the life screen, whose content is a LifeViewFragment, and can share a just-uploaded life
 * item to the Weixin timeline when the screen is created. Callers build the launch intent with
 * startIntent. onCreate reads the sync flag and share item, then clears them from the intent, and
 * shareIfFound takes them through getShareContentIfSyncWeixinTimelineOnce, so each instance starts
 * the share at most once. As LifeItemMoreHost it also opens the share-and-more sheet for a tapped
 * item and routes that sheet's remove and report actions back to the item.
 */
package com.milera.community.module.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.SimpleShareContentFetcher;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.self.viewholder.RenderSelfLifeItemViewHolder;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinTimelineParams;

import timber.log.Timber;

@Deprecated
public class LifeActivity extends BaseActivity implements LifeItemMoreHost {

    public static Intent startIntent(Context context) {
        return startIntent(context, false, null);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP removes any activities
     * above an existing instance. A null shareContent means nothing is shared even when the flag
     * is true, because shareIfFound returns early on null.
     */
    public static Intent startIntent(Context context, boolean needSyncWeixinTimeline, TrustedLifeUploadItem shareContent) {
        Intent intent = new Intent(context, LifeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.boolean1", needSyncWeixinTimeline);
        intent.putExtra("extra.object1", shareContent);
        return intent;
    }

    private boolean mSyncWeixinTimeLine;
    private TrustedLifeUploadItem mShareContent;
    /**
     * Keeps the timeline callback referenced while the async fetch runs; the fetcher built in
     * shareIfFound aborts when this field is null.
     */
    private ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback mLeakHolder;
    /**
     * Holds the newest more-menu fetcher, so an older fetcher can see it has been replaced and
     * abort, leaving only the latest tap's sheet.
     */
    private SimpleShareContentFetcher mLastShareContentFetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        mSyncWeixinTimeLine = getIntent().getBooleanExtra("extra.boolean1", false);
        mShareContent = (TrustedLifeUploadItem) getIntent().getParcelableExtra("extra.object1");
        // Clearing the extras means a later recreation from the same intent reads false and null,
        // so the timeline share is not repeated.
        getIntent().putExtra("extra.boolean1", false);
        getIntent().putExtra("extra.object1", (Parcelable) null);
        Timber.v("sync weixin timeline %s, %s", mSyncWeixinTimeLine, mShareContent);
        shareIfFound();
    }

    /**
     * Returns the item only while the sync flag is set, and clears the flag first. For example,
     * with the flag true the first call returns the item and every later call returns null.
     */
    @Nullable
    public TrustedLifeUploadItem getShareContentIfSyncWeixinTimelineOnce() {
        if (mSyncWeixinTimeLine) {
            mSyncWeixinTimeLine = false;
            return mShareContent;
        }
        return null;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return LifeViewFragment.newInstance();
    }

    private void shareIfFound() {
        TrustedLifeUploadItem shareContent = getShareContentIfSyncWeixinTimelineOnce();
        if (shareContent == null) {
            return;
        }
        // Runs when the share content is ready. It gives up if the activity is finishing, and it
        // shows a toast instead of sharing when the Weixin app is missing or its version cannot
        // share.
        mLeakHolder = new ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback() {
            @Override
            public void onWeixinTimelineShareContentFetched(ImageTextShareWeixinTimelineParams params) {
                if (LifeActivity.this.isFinishing()) {
                    Timber.e("activity is finishing");
                    return;
                }
                if (!ProcessShareHelper.isSupportWeixinAppShare(LifeActivity.this)) {
                    ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                    return;
                }
                ProcessShareHelper.requestWeixinTimelineShare(LifeActivity.this, params);
            }
        };
        // Builds the share from the uploaded item's name, cover, description and url, then fetches
        // the timeline content asynchronously into mLeakHolder.
        ZcoolShareContentHelper contentHelper = ZcoolShareContentHelper.createLifeShare(
                shareContent.name,
                shareContent.cover,
                shareContent.desc,
                shareContent.url
        );
        new ZcoolShareContentHelperFetcher(contentHelper) {
            @Override
            public boolean isAbort() {
                return mLeakHolder == null || LifeActivity.this.isFinishing();
            }

            @Override
            public Activity getActivity() {
                return LifeActivity.this;
            }
        }.fetchWeixinTimelineShareContentAsync(mLeakHolder);
    }

    @Override
    public void showLifeItemMore(final RenderSelfLifeItemViewHolder itemViewHolder) {
        SelfViewHolderData itemObject = itemViewHolder.itemObject;
        // A missing item object or missing data ends the call with only a log line, and no sheet
        // is shown.
        if (itemObject == null) {
            Timber.e("item object is null");
            return;
        }
        final TrustedLife data = (TrustedLife) itemObject.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        // selfData is true when the signed-in user is the author; it picks STYLE_MINE for the
        // user's own items and STYLE_OTHER for anyone else's at startShare.
        boolean selfData = SessionManager.getInstance().getSessionUserId() == data.auth.id;
        ZcoolShareContentHelper contentHelper = ZcoolShareContentHelper.createLifeShare(
                data.auth.name,
                data.getShareImageUrl(),
                data.shareWords,
                data.url
        );
        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(contentHelper) {
            @Override
            public boolean isAbort() {
                return LifeActivity.this.isFinishing() || mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return LifeActivity.this;
            }

            // Remove asks the tapped view holder to drop its row, and report files a report
            // against this item's id.
            @Override
            public void onActionRemove() {
                itemViewHolder.requestRemoveItem();
            }

            @Override
            public void onActionReport() {
                // 20: report type for a life item
                ReportUtil.report(LifeActivity.this, 20, data.id);
            }
        };
        ZcoolShareOpenHelper helper = new ZcoolShareOpenHelper(mLastShareContentFetcher);
        helper.startShare(selfData ? ShareAction.STYLE_MINE : ShareAction.STYLE_OTHER);
    }
}
