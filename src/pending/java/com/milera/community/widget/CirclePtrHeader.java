/*
 * Provides a pull-to-refresh header whose status view is a progress bar. While the user pulls, the
 * bar fills in proportion to the pull offset, and once refreshing starts it switches to an
 * animated indeterminate drawable. The PtrHeader base obtains the status view through
 * createStatusHeaderView, builds its view through createView, and drives it through updateView
 * with the current offset and flags. mCoreHeight comes from the constructor arguments passed to
 * the base.
 */
package com.milera.community.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.milera.community.R;
import com.milera.community.app.compat.widget.ptr.PtrHeader;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

public class CirclePtrHeader extends PtrHeader {

    public CirclePtrHeader(@NonNull Context context) {
        super(context);
    }

    public CirclePtrHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CirclePtrHeader(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CirclePtrHeader(@NonNull Context context, @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public StatusHeaderView createStatusHeaderView() {
        // 120dp becomes mCoreHeight, the offset at which updateView reaches 100 progress; 200dp is
        // passed as the max height.
        return new CircleStatusHeaderView(this, DimenUtil.dp2px(120), DimenUtil.dp2px(200));
    }

    public static class CircleStatusHeaderView extends StatusHeaderView {

        private ProgressBar mProgressBar;

        protected CircleStatusHeaderView(ViewGroup container, int coreHeight, int maxHeight) {
            super(container, coreHeight, maxHeight);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container) {
            // Inflated without attaching; the view is returned to the caller.
            View view = inflater.inflate(R.layout.zcool_common_ext_ptr_header_default_view, container, false);
            mProgressBar = ViewUtil.findViewById(view, R.id.progress_bar);
            Drawable progressDrawable;
            Drawable animationDrawable;
            progressDrawable = ContextCompat.getDrawable(container.getContext(), R.drawable.zcool_ic_loading_00000);
            animationDrawable = ContextCompat.getDrawable(container.getContext(), R.drawable.zcool_ic_loading_animation_drawable);

            // The static first frame serves the determinate fill, and the animation serves the
            // refreshing state.
            mProgressBar.setProgressDrawable(progressDrawable);
            mProgressBar.setIndeterminateDrawable(animationDrawable);

            // Starts determinate at 0, so the bar appears empty before any pull.
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(0);
            return view;
        }

        @Override
        protected void updateView(float offset, boolean refreshing, boolean animating) {
            if (refreshing) {
                // Only on the switch from determinate mode: setVisible(true, true) restarts the
                // AnimationDrawable from its first frame, so each refresh begins at the start of
                // the animation.
                if (!mProgressBar.isIndeterminate()) {
                    Drawable drawable = mProgressBar.getIndeterminateDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        drawable.setVisible(true, true);

                    }
                }
                mProgressBar.setIndeterminate(true);
            } else if (!animating) {
                mProgressBar.setIndeterminate(false);

                int progress;
                if (offset <= 0) {
                    progress = 0;

                } else if (offset < mCoreHeight) {
                    // Linear mapping with truncation; e.g. mCoreHeight 360 and offset 180 give 50,
                    // and an offset of 360 or more gives 100.
                    progress = (int) (offset / (float) mCoreHeight * 100);

                } else {
                    progress = 100;

                }
                mProgressBar.setProgress(progress);
            }
        }

    }
}
