/*
 * Shows a loading overlay in a ViewDialog attached to the activity's content view; it can't be
 * cancelled and doesn't dim what lies behind. The constructor builds the dialog, then binds the
 * layout's progress bar with ButterKnife against the dialog's decor view, so the views exist only
 * after create(). The nested ProgressDrawable paints a horizontal bar whose filled width follows
 * the Drawable level, so whatever sets its level drives the fill.
 */
package com.milera.community.module.ext;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.inkstone.util.ViewUtil;

public class SimpleLoadingProgressDialog extends ExtOverlay {

    private final ViewDialog mViewDialog;

    /**
     * Set by ButterKnife.bind in the constructor from the inflated layout, and null before that
     * call.
     */
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    /**
     * Draws a background across the full bounds with a left-aligned fill on top; both paints are
     * anti-aliased fills with fixed opaque colors.
     */
    public static class ProgressDrawable extends Drawable {

        private final Paint mBgPaint;
        private final Paint mProgressPaint;
        private int mProgress;

        public ProgressDrawable() {
            super();
            mBgPaint = new Paint();
            mBgPaint.setAntiAlias(true);
            mBgPaint.setStyle(Paint.Style.FILL);
            mBgPaint.setColor(0xFFF2F2F2);

            mProgressPaint = new Paint();
            mProgressPaint.setAntiAlias(true);
            mProgressPaint.setStyle(Paint.Style.FILL);
            mProgressPaint.setColor(0xFFFFE300);
        }

        /**
         * Stores the level and requests a redraw; returning true tells Drawable that its look
         * changed.
         */
        @Override
        protected boolean onLevelChange(int level) {
            mProgress = level;
            invalidateSelf();
            return true;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect rect = getBounds();
            canvas.drawRect(rect, mBgPaint);

            // Works on a copy, so changing right doesn't touch the Rect returned by getBounds.
            rect = new Rect(rect);
            final int deltaWidth = rect.right - rect.left;
            final float factor = 1.0f;
            final float maxLevel = 10000.0f;
            // Drawable levels run from 0 to 10000, so a bound 200 px wide at level 2500 fills 50
            // px. A factor of 1.0 leaves the ratio unscaled.
            rect.right = (int) (rect.left + deltaWidth * factor * mProgress / maxLevel);
            canvas.drawRect(rect, mProgressPaint);
        }

        @Override
        public void setAlpha(int i) {
            mProgressPaint.setAlpha(i);
            mBgPaint.setAlpha(i);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mBgPaint.setColorFilter(colorFilter);
            mProgressPaint.setColorFilter(colorFilter);
        }

        /**
         * Judges opacity by the progress paint alone. setAlpha gives both paints the same alpha,
         * so this holds for the background too as long as alpha changes only through setAlpha.
         */
        @Override
        public int getOpacity() {
            final int alpha = mProgressPaint.getAlpha();
            if (alpha == 255) {
                return PixelFormat.OPAQUE;
            } else if (alpha == 0) {
                return PixelFormat.TRANSPARENT;
            } else {
                return PixelFormat.TRANSLUCENT;
            }
        }
    }

    public SimpleLoadingProgressDialog(@NonNull Activity activity) {
        super();
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_simple_loading_progress_dialog)
                .setCancelable(false)
                .dimBackground(false)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);
        // Binding has to follow create(), since it reads views from the decor view.
        ButterKnife.bind(this, mViewDialog.getDecorView());
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}
