package com.milera.inkstone.ext.backstack;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A view shown above an activity's content (added to a parent view of its window) that takes
 * the window's back presses while shown.
 */
public class ViewBackLayer implements BackStack.BackLayer {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        /**
         * @param animated whether the hide runs its animator
         */
        void onHide(boolean animated);
    }

    public interface OnAddToParentListener {
        void onAddToParent();
    }

    public interface OnRemoveFromParentListener {
        void onRemoveFromParent();
    }

    public interface OnBackPressedListener {
        /**
         * @return true when the back press was consumed
         */
        boolean onBackPressed();
    }

    private final Activity mActivity;
    private final ViewGroup mParentView;
    private final View mDecorView;
    @Nullable
    private final View mContentView;
    private final int mShowAnimatorRes;
    private final int mHideAnimatorRes;
    private final boolean mCancelable;

    private OnShowListener mOnShowListener;
    private OnHideListener mOnHideListener;
    private OnAddToParentListener mOnAddToParentListener;
    private OnRemoveFromParentListener mOnRemoveFromParentListener;
    private OnBackPressedListener mOnBackPressedListener;

    private boolean mShown;
    @Nullable
    private Animator mRunningAnimator;

    protected ViewBackLayer(@NonNull Activity activity, @NonNull ViewGroup parentView, @NonNull View decorView, @Nullable View contentView,
                            int showAnimatorRes, int hideAnimatorRes, boolean cancelable) {
        mActivity = activity;
        mParentView = parentView;
        mDecorView = decorView;
        mContentView = contentView;
        mShowAnimatorRes = showAnimatorRes;
        mHideAnimatorRes = hideAnimatorRes;
        mCancelable = cancelable;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ViewGroup getParentView() {
        return mParentView;
    }

    public View getDecorView() {
        return mDecorView;
    }

    @Nullable
    public View getContentView() {
        return mContentView;
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return mDecorView.findViewById(id);
    }

    public boolean isShown() {
        return mShown;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        mOnShowListener = onShowListener;
    }

    public void setOnHideListener(OnHideListener onHideListener) {
        mOnHideListener = onHideListener;
    }

    public void setOnAddToParentListener(OnAddToParentListener onAddToParentListener) {
        mOnAddToParentListener = onAddToParentListener;
    }

    public void setOnRemoveFromParentListener(OnRemoveFromParentListener onRemoveFromParentListener) {
        mOnRemoveFromParentListener = onRemoveFromParentListener;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    public void show() {
        if (mShown || mActivity.isFinishing()) {
            return;
        }
        mShown = true;
        cancelAnimator();
        if (mDecorView.getParent() == null) {
            mParentView.addView(mDecorView);
            if (mOnAddToParentListener != null) {
                mOnAddToParentListener.onAddToParent();
            }
        }
        WindowBackStackDispatcher.from(mActivity.getWindow()).getBackStack().add(this);
        if (mOnShowListener != null) {
            mOnShowListener.onShow();
        }
        if (mContentView != null && mShowAnimatorRes != 0) {
            Animator animator = AnimatorInflater.loadAnimator(mActivity, mShowAnimatorRes);
            animator.setTarget(mContentView);
            mRunningAnimator = animator;
            animator.start();
        }
    }

    public void hide() {
        hide(true);
    }

    public void hide(boolean animated) {
        if (!mShown) {
            return;
        }
        mShown = false;
        cancelAnimator();
        WindowBackStackDispatcher.from(mActivity.getWindow()).getBackStack().remove(this);
        if (mOnHideListener != null) {
            mOnHideListener.onHide(animated);
        }
        if (animated && mContentView != null && mHideAnimatorRes != 0) {
            Animator animator = AnimatorInflater.loadAnimator(mActivity, mHideAnimatorRes);
            animator.setTarget(mContentView);
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean mCanceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCanceled && !mShown) {
                        removeFromParent();
                    }
                }
            });
            mRunningAnimator = animator;
            animator.start();
        } else {
            removeFromParent();
        }
    }

    private void cancelAnimator() {
        if (mRunningAnimator != null) {
            Animator animator = mRunningAnimator;
            mRunningAnimator = null;
            animator.cancel();
        }
    }

    private void removeFromParent() {
        if (mDecorView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDecorView.getParent()).removeView(mDecorView);
            if (mOnRemoveFromParentListener != null) {
                mOnRemoveFromParentListener.onRemoveFromParent();
            }
        }
    }

    /**
     * The listener goes first; then a cancelable layer hides. A shown layer always consumes back.
     */
    @Override
    public boolean onBackPressed() {
        if (!mShown) {
            return false;
        }
        if (mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed()) {
            return true;
        }
        if (mCancelable) {
            hide(true);
        }
        return true;
    }
}
