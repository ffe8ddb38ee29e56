package com.milera.community.app.compat.widget;

import androidx.annotation.NonNull;

/**
 * Folds a text to a few lines with an expand switch. {@link #update} first resets the text to all
 * its lines; once laid out, the listener gets the expand state and the full line count and sets
 * the max lines and the switch. {@link #toggle} flips the state.
 */
public class MaxLineViewHelper {

    public interface ExpandUpdateListener {
        /**
         * The line count of the text as laid out now.
         */
        int getCurrentLines();

        void onExpandUpdate(boolean expand, int allLines);

        /**
         * Shows all lines (and hides the switch), so the next layout counts them all.
         */
        void onReset();
    }

    private final MaxLineViewFrameLayout mMaxLineView;
    private final ExpandUpdateListener mExpandUpdateListener;
    private boolean mExpand;
    private int mAllLines = -1;
    private boolean mPendingMeasure;

    public MaxLineViewHelper(@NonNull MaxLineViewFrameLayout maxLineView, @NonNull ExpandUpdateListener expandUpdateListener) {
        mMaxLineView = maxLineView;
        mExpandUpdateListener = expandUpdateListener;
        mMaxLineView.setOnLayoutListener(new MaxLineViewFrameLayout.OnLayoutListener() {
            @Override
            public void onLayoutDone() {
                if (mPendingMeasure) {
                    mPendingMeasure = false;
                    mAllLines = mExpandUpdateListener.getCurrentLines();
                    mExpandUpdateListener.onExpandUpdate(mExpand, mAllLines);
                }
            }
        });
    }

    /**
     * Call after the text was set.
     */
    public void update(boolean expand) {
        mExpand = expand;
        mAllLines = -1;
        mPendingMeasure = true;
        mExpandUpdateListener.onReset();
        mMaxLineView.requestLayout();
    }

    public void toggle() {
        mExpand = !mExpand;
        if (mAllLines < 0) {
            update(mExpand);
            return;
        }
        mExpandUpdateListener.onExpandUpdate(mExpand, mAllLines);
    }

    public boolean isExpand() {
        return mExpand;
    }
}
