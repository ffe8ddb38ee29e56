/*
 * Hosts the main screen and keeps a life-upload result handed in by intent until the content
 * fragment reads it. Intents pass through parsePendingLifeUploadResultParam, which stores the
 * parcelable result and, if the activity is resumed, asks the MainViewFragment to refresh. The
 * activity also builds the share sheet for a life item. It forwards soft keyboard events to one
 * weakly held listener.
 */
package com.milera.community.module.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.app.BaseActivity;
import com.milera.community.app.compat.dynamic.DynamicFragment;
import com.milera.community.data.LifeUploadResultParam;
import com.milera.community.data.api.entity.trusted.TrustedLife;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.SoftKeyboardChangedListener;
import com.milera.community.module.ext.report.ReportUtil;
import com.milera.community.module.ext.share.ShareAction;
import com.milera.community.module.ext.share.SimpleShareContentFetcher;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.community.module.ext.share.ZcoolShareContentHelperFetcher;
import com.milera.community.module.ext.share.ZcoolShareOpenHelper;
import com.milera.community.module.life.LifeItemMoreHost;
import com.milera.community.module.life.LifePendingUploadParamHost;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.self.viewholder.RenderSelfLifeItemViewHolder;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class MainActivity extends BaseActivity
        implements LifeItemMoreHost, LifePendingUploadParamHost, SoftKeyboardChangedListener {

    /**
     * NEW_TASK lets callers without an activity context start it, and CLEAR_TOP drops any
     * activities stacked above an existing instance.
     */
    public static Intent startIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.addFlags(flags);
        return intent;
    }

    /**
     * With SINGLE_TOP plus CLEAR_TOP, an existing instance gets the result through onNewIntent
     * instead of being recreated.
     */
    public static Intent startIntent(Context context, LifeUploadResultParam param) {
        Intent intent = new Intent(context, MainActivity.class);
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.addFlags(flags);
        intent.putExtra("extra.object1", param);
        return intent;
    }

    /**
     * Holds the most recent share fetcher; a fetcher compares itself with this field to tell that
     * it has been superseded.
     */
    private SimpleShareContentFetcher mLastShareContentFetcher;
    /**
     * Pending upload result, kept until a caller consumes it; an intent without the extra leaves
     * an earlier value in place.
     */
    private LifeUploadResultParam mPendingLifeUploadResultParam;
    private WeakReference<SoftKeyboardChangedListener> mSoftKeyboardChangedListenerWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the superclass receives no saved state to
        // restore.
        super.onCreate(null);
        parsePendingLifeUploadResultParam(getIntent());
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        parsePendingLifeUploadResultParam(intent);
    }

    /**
     * Handles both the launch intent and later intents.
     */
    private void parsePendingLifeUploadResultParam(Intent intent) {
        try {
            Parcelable object = intent.getParcelableExtra("extra.object1");
            if (object instanceof LifeUploadResultParam) {
                // Removing the extra means parsing the same intent again does not deliver the
                // result a second time.
                intent.removeExtra("extra.object1");
                mPendingLifeUploadResultParam = (LifeUploadResultParam) object;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // When not resumed, the result just stays stored until it is read through
        // getPendingLifeUploadResultParam.
        if (mPendingLifeUploadResultParam != null && isAppCompatResumed()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("okandroid_default_content_fragment");
            if (fragment instanceof MainViewFragment) {
                MainViewFragment mainViewFragment = (MainViewFragment) fragment;
                mainViewFragment.requestProxyUpdateCompleteContentViewIfChanged();
            }
        }
    }

    @Override
    public LifeUploadResultParam getPendingLifeUploadResultParam(boolean consume) {
        LifeUploadResultParam param = mPendingLifeUploadResultParam;
        if (consume) mPendingLifeUploadResultParam = null;
        return param;
    }

    @Override
    protected DynamicFragment createDynamicFragment() {
        return MainViewFragment.newInstance();
    }

    @Override
    public void showLifeItemMore(final RenderSelfLifeItemViewHolder holder) {
        SelfViewHolderData viewHolderData = holder.itemObject;
        if (viewHolderData == null) {
            Timber.e("item object is null");
            return;
        }
        TrustedLife data = (TrustedLife) viewHolderData.getData();
        if (data == null) {
            Timber.e("data is null");
            return;
        }
        // Chooses the owner style of the share sheet when the signed-in user wrote the item.
        boolean isMine = SessionManager.getInstance().getSessionUserId() == data.auth.id;
        ZcoolShareContentHelper helper = ZcoolShareContentHelper.createLifeShare(data.auth.name,
                data.getShareImageUrl(), data.shareWords, data.url);

        mLastShareContentFetcher = new ZcoolShareContentHelperFetcher(helper) {

            @Override
            public boolean isAbort() {
                // Stops a share flow once the activity is finishing, or once a later call has
                // replaced mLastShareContentFetcher with a newer fetcher.
                return MainActivity.this.isFinishing() || MainActivity.this.mLastShareContentFetcher != this;
            }

            @Override
            public Activity getActivity() {
                return MainActivity.this;
            }

            @Override
            public void onActionRemove() {
                holder.requestRemoveItem();
            }

            @Override
            public void onActionReport() {
                ReportUtil.report(MainActivity.this, 20, data.id);
            }
        };
        new ZcoolShareOpenHelper(mLastShareContentFetcher).startShare(isMine ? ShareAction.STYLE_MINE : ShareAction.STYLE_OTHER);
    }

    void setSoftKeyboardChangedListenerWrapper(SoftKeyboardChangedListener softKeyboardChangedListenerWrapper) {
        // Only a weak reference is held, so registering does not keep the listener alive.
        this.mSoftKeyboardChangedListenerWrapper = new WeakReference<>(softKeyboardChangedListenerWrapper);
    }

    void clearSoftKeyboardChangedListenerWrapper(SoftKeyboardChangedListener softKeyboardChangedListenerWrapper) {
        // Clears only when the same instance is still registered, so an older listener cannot
        // remove a newer registration.
        if (this.mSoftKeyboardChangedListenerWrapper != null && this.mSoftKeyboardChangedListenerWrapper.get() == softKeyboardChangedListenerWrapper) {
            this.mSoftKeyboardChangedListenerWrapper = null;
        }
    }

    @Override
    public void onSoftKeyboardShown() {
        // Events are dropped when no listener is registered or its referent has been collected.
        if (mSoftKeyboardChangedListenerWrapper != null) {
            SoftKeyboardChangedListener listener = mSoftKeyboardChangedListenerWrapper.get();
            if (listener != null) listener.onSoftKeyboardShown();
        }
    }

    @Override
    public void onSoftKeyboardHidden() {
        if (mSoftKeyboardChangedListenerWrapper != null) {
            SoftKeyboardChangedListener listener = mSoftKeyboardChangedListenerWrapper.get();
            if (listener != null) listener.onSoftKeyboardHidden();
        }
    }
}
