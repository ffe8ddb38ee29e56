package com.milera.inkstone.ext.backstack.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.inkstone.ext.backstack.ViewBackLayer;

/**
 * A dialog drawn inside the activity's view tree: a full-size decor view (dimmed or clear) over
 * the parent view, holding the content view. A tap outside the content hides a cancelable dialog.
 */
public class ViewDialog extends ViewBackLayer {

    private ViewDialog(Builder builder, View decorView, View contentView) {
        super(builder.mActivity, builder.mParentView, decorView, contentView,
                builder.mShowAnimatorRes, builder.mHideAnimatorRes, builder.mCancelable);
    }

    public static class Builder {
        private final Activity mActivity;
        private ViewGroup mParentView;
        private int mContentViewRes;
        private View mContentViewObject;
        private int mShowAnimatorRes;
        private int mHideAnimatorRes;
        private boolean mDimBackground = true;
        private boolean mCancelable = true;
        private OnShowListener mOnShowListener;
        private OnHideListener mOnHideListener;
        private OnAddToParentListener mOnAddToParentListener;
        private OnRemoveFromParentListener mOnRemoveFromParentListener;
        private OnBackPressedListener mOnBackPressedListener;

        public Builder(@NonNull Activity activity) {
            mActivity = activity;
        }

        public Builder setParentView(ViewGroup parentView) {
            mParentView = parentView;
            return this;
        }

        public Builder setContentView(@LayoutRes int layoutResId) {
            mContentViewRes = layoutResId;
            mContentViewObject = null;
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentViewObject = contentView;
            mContentViewRes = 0;
            return this;
        }

        public Builder setContentViewShowAnimator(@AnimatorRes int animatorRes) {
            mShowAnimatorRes = animatorRes;
            return this;
        }

        public Builder setContentViewHideAnimator(@AnimatorRes int animatorRes) {
            mHideAnimatorRes = animatorRes;
            return this;
        }

        /**
         * Fades the content in and out.
         */
        public Builder defaultAnimator() {
            mShowAnimatorRes = R.animator.inkstone_dialog_fade_in;
            mHideAnimatorRes = R.animator.inkstone_dialog_fade_out;
            return this;
        }

        public Builder dimBackground(boolean dimBackground) {
            mDimBackground = dimBackground;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnShowListener(OnShowListener onShowListener) {
            mOnShowListener = onShowListener;
            return this;
        }

        public Builder setOnHideListener(OnHideListener onHideListener) {
            mOnHideListener = onHideListener;
            return this;
        }

        public Builder setOnAddToParentListener(OnAddToParentListener onAddToParentListener) {
            mOnAddToParentListener = onAddToParentListener;
            return this;
        }

        public Builder setOnRemoveFromParentListener(OnRemoveFromParentListener onRemoveFromParentListener) {
            mOnRemoveFromParentListener = onRemoveFromParentListener;
            return this;
        }

        public Builder setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
            mOnBackPressedListener = onBackPressedListener;
            return this;
        }

        public ViewDialog create() {
            if (mParentView == null) {
                mParentView = mActivity.findViewById(android.R.id.content);
            }
            FrameLayout decorView = new FrameLayout(mActivity);
            decorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            decorView.setClickable(true);
            if (mDimBackground) {
                decorView.setBackgroundColor(Color.parseColor("#80000000"));
            }
            View contentView = mContentViewObject;
            if (contentView == null && mContentViewRes != 0) {
                contentView = LayoutInflater.from(mActivity).inflate(mContentViewRes, decorView, false);
            }
            if (contentView != null) {
                contentView.setClickable(true);
                decorView.addView(contentView);
            }
            final ViewDialog dialog = new ViewDialog(this, decorView, contentView);
            decorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isCancelable()) {
                        dialog.hide(true);
                    }
                }
            });
            dialog.setOnShowListener(mOnShowListener);
            dialog.setOnHideListener(mOnHideListener);
            dialog.setOnAddToParentListener(mOnAddToParentListener);
            dialog.setOnRemoveFromParentListener(mOnRemoveFromParentListener);
            dialog.setOnBackPressedListener(mOnBackPressedListener);
            return dialog;
        }
    }
}
