/*
 * Gives every perfect-info step the same slide-in-from-right animations and keeps a tap on the
 * root view from hiding it. Availability follows isShowing(), so a step's request callbacks can
 * check isAvailable() and skip UI work once the step is hidden. Subclasses route their requests
 * through replaceDefaultRequest.
 */
package com.milera.community.module.session.perfectinfo;

import android.app.Activity;

import com.okandroid.boot.app.OKAndroidFragment;
import com.okandroid.boot.app.ext.backpressed.BackPressedActivity;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;

import io.reactivex.disposables.Disposable;

/**
 * Base for the perfect-info steps. It passes the shared ViewData, the finish listener and the
 * fragment to each step, and holds one request at a time.
 */
public class ExtOverlayBase extends ExtOverlay implements Available {

    protected final OnFinishListener mListener;
    protected final PerfectInfoViewProxy.ViewData mViewData;
    protected final OKAndroidFragment mFragment;

    private final DisposableHolder mRequestHolder = new DisposableHolder();

    public ExtOverlayBase(Activity activity, PerfectInfoViewProxy.ViewData viewData, OnFinishListener listener, int layoutResId, OKAndroidFragment fragment) {
        // The cast means the activity passed in must be a BackPressedActivity, or construction
        // throws ClassCastException.
        super((BackPressedActivity) activity, layoutResId);
        mViewData = viewData;
        mListener = listener;
        mFragment = fragment;

        setShowAnimationResId(R.anim.zcool_slide_in_from_right);
        setHideAnimationResId(R.anim.zcool_slide_out_from_right);
    }

    @Override
    protected void onRootViewClick() {
        // 点击后不自动 hide()
    }

    // 切换 request
    public void replaceDefaultRequest(Disposable request) {
        mRequestHolder.setDisposable(request);
    }

    @Override
    public boolean isAvailable() {
        // After hide() this turns false, so late results from a step's request do nothing.
        return isShowing();
    }

    public interface OnFinishListener {

        void onFinish();

    }

}
