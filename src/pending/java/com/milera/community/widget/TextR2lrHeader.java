/*
 * Pull header whose status view shows a circular progress bar. While dragging, the bar fills from
 * 0 to 100 as the negative offset grows toward the core width. It switches to spinning once the
 * header reports a stable state, and is left unchanged while loading.
 */
package com.milera.community.widget;

import android.content.Context;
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
import com.milera.community.app.compat.widget.r2lr.R2lrHeader;
import com.milera.androidxx.util.DimenUtil;
import com.milera.inkstone.util.ViewUtil;

public class TextR2lrHeader extends R2lrHeader {

    public TextR2lrHeader(@NonNull Context context) {
        super(context);
    }

    public TextR2lrHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextR2lrHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextR2lrHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public StatusHeaderView createStatusHeaderView() {
        // The second size is passed as coreWidth; updateView divides the pull distance by
        // mCoreWidth to get the percentage.
        return new CircleStatusHeaderView(this,
                DimenUtil.dp2px(48),
                DimenUtil.dp2px(200)
        );
    }

    public static class CircleStatusHeaderView extends StatusHeaderView {

        private ProgressBar mProgressBar;

        protected CircleStatusHeaderView(ViewGroup headerViewContainer, int maxWidth, int coreWidth) {
            super(headerViewContainer, maxWidth, coreWidth);
        }

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup headerViewContainer) {
            // The view is not attached here; it is returned for the caller to add.
            View contentView = inflater.inflate(R.layout.zcool_common_ext_r2lr_header_default_view, headerViewContainer, false);
            mProgressBar = ViewUtil.findViewById(contentView, R.id.progress_bar);
            Drawable progressDrawable = ContextCompat.getDrawable(headerViewContainer.getContext(), R.drawable.zcool_ic_loading_more);
            Drawable loadingDrawable = ContextCompat.getDrawable(headerViewContainer.getContext(), R.drawable.zcool_ic_loading_more);
            mProgressBar.setProgressDrawable(progressDrawable);
            mProgressBar.setIndeterminateDrawable(loadingDrawable);
            // Starts determinate at zero so the first drag shows an empty bar.
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(0);
            return contentView;
        }

        @Override
        protected void updateView(float offsetX, boolean stable, boolean loading) {
            // Stable wins over loading: a stable state always spins, and loading alone keeps
            // whatever mode the bar already has.
            if (stable) {
                mProgressBar.setIndeterminate(true);
            } else if (loading) {
                // nothing
            } else {
                mProgressBar.setIndeterminate(false);

                int value;
                // Only negative offsets count. Example with mCoreWidth 400: offset -100 gives 25,
                // -399.9 truncates to 99, and -500 or beyond gives 100.
                if (offsetX >= 0) {
                    value = 0;
                } else {
                    float fv = -offsetX;
                    if (fv < mCoreWidth) {
                        fv /= (float) mCoreWidth;
                        fv *= 100;
                        value = (int) fv;
                    } else {
                        value = 100;
                    }
                }
                mProgressBar.setProgress(value);
            }
        }

    }

}
