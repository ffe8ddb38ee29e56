/*
 * Decides whether a TextView needs an expand/collapse switch and drives it. initLines sets the
 * limit to maxLines+1 or to show-all. reset registers a pre-draw listener that, at the +1 limit,
 * hides the switch if the text fits in maxLines; otherwise it cuts the limit to maxLines and skips
 * that frame. On a later pass it reports the collapsed or expanded state through onShowSwitch and
 * unregisters itself. reverseSwitch then toggles between the two limits.
 */
package com.milera.community.util;

import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.base.util.TextUtil;

public abstract class TextViewMaxLineHelper {

    private static final String TAG = "TextViewMaxLineHelper";
    private static final int LINES_SHOW_ALL = Integer.MAX_VALUE;

    private final TextView mTextView;
    private final int mTargetLines;
    /**
     * One above the target so that overflow can be detected; e.g. a target of 3 gives 4, and a
     * line count of 4 at that limit means collapsing is needed.
     */
    private final int mTargetLinesInit;
    private boolean mExpand;

    public TextViewMaxLineHelper(TextView textView, int maxLines) {
        mTextView = textView;
        mTargetLines = maxLines;
        mTargetLinesInit = mTargetLines + 1;
    }

    private ViewTreeObserver.OnPreDrawListener mTextViewOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            boolean ret = true;

            final int lines = mTextView.getLineCount();
            int maxLines = TextUtil.getMaxLines(mTextView, mTargetLinesInit);
            if (maxLines == mTargetLinesInit) {
                // 初始阶段
                if (lines <= mTargetLines){
                    // 行数不超过目标行数，则直接隐藏
                    onHideSwitch();
                    clear();

                } else {
                    setMaxLines(mTargetLines);
                    // Cancels this draw so that the next frame is laid out with the reduced limit;
                    // the listener stays registered to handle that frame.
                    ret = false;
                }

            } else if (maxLines == mTargetLines) {
                // 缩小模式
                onShowSwitch(false);
                clear();

            } else if (maxLines == LINES_SHOW_ALL) {
                // 全部显示模式
                onShowSwitch(true);
                clear();

            } else {
                // Any other limit, such as one set outside this helper, throws.
                throw new IllegalAccessError("logic error, unknown max lines:" + maxLines);
            }

            return ret;
        }
    };

    public void clear() {
        mTextView.getViewTreeObserver().removeOnPreDrawListener(mTextViewOnPreDrawListener);
    }

    /**
     * Removing first keeps the listener from being registered twice.
     */
    public void reset() {
        mTextView.getViewTreeObserver().removeOnPreDrawListener(mTextViewOnPreDrawListener);
        mTextView.getViewTreeObserver().addOnPreDrawListener(mTextViewOnPreDrawListener);
    }

    public void initLines(final boolean expand) {
        if (expand) {
            setMaxLines(LINES_SHOW_ALL);
        } else {
            setMaxLines(mTargetLinesInit);
        }
    }

    private void setMaxLines(final int lines) {
        TextUtil.setMaxLines(mTextView, lines);
        // Expanded only when the limit is show-all; both the +1 limit and the target limit count
        // as collapsed.
        mExpand = lines == LINES_SHOW_ALL;
    }

    public boolean isExpand() {
        return mExpand;
    }

    /**
     * Works only once measurement has settled on the target or on show-all; at the +1 limit it
     * only logs an error.
     */
    public void reverseSwitch() {
        final int maxLines = TextUtil.getMaxLines(mTextView, mTargetLinesInit);
        if(maxLines == LINES_SHOW_ALL) {
            // The subclass is told the new state before the limit changes.
            onShowSwitch(false);
            setMaxLines(mTargetLines);
        } else if(maxLines == mTargetLines) {
            onShowSwitch(true);
            setMaxLines(LINES_SHOW_ALL);
        } else {
            AxxLog.e(TAG + " error logic#reverseSwitch");
        }
    }

    protected abstract void onShowSwitch(boolean all);

    protected abstract void onHideSwitch();

}
