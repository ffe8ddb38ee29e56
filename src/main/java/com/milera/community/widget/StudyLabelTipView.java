/*
 * A highlight overlay that copies an anchor TextView's text, padding, size and gravity into its
 * first child and moves that child to the anchor's window position. It then draws a yellow
 * vertical line with a dot, from below that label down to its second child. It expects exactly two
 * children, with the label TextView at index 0; with any other count nothing is updated or drawn.
 * setAnchorView, layout passes and window attachment refresh the label. While highlighting is on
 * and the anchor is attached, a callback reposts itself each animation frame to follow the anchor;
 * detaching stops it.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;

import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.DimenUtil;

import timber.log.Timber;

@Deprecated
public class StudyLabelTipView extends FrameLayout{

    // 箭头圆点的半径
    private final int DIVIDER_CIRCLE_ARROW_R = DimenUtil.dp2px(4);

    /**
     * One paint serves both line and dot; the stroke width only affects the line, since the
     * default FILL style fills the circle.
     */
    private final Paint mDividerPaint = new Paint();
    {
        mDividerPaint.setStrokeWidth(DimenUtil.dp2px(1));
        mDividerPaint.setColor(0xffffe300);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setDither(true);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    private TextView mAnchorView;

    /**
     * When false, the label is INVISIBLE (keeping its space) and onDraw paints nothing.
     */
    private boolean mShowHlOverlay = true;

    public StudyLabelTipView(@NonNull Context context) {
        super(context);
        init();
    }

    public StudyLabelTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StudyLabelTipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StudyLabelTipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // ViewGroups skip onDraw by default; clearing this flag lets the line and dot be painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Syncing again after every layout keeps the label over the anchor when views are laid out
        // again.
        updateWithAnchorView();
    }

    public void setAnchorView(TextView textView) {
        // Keeps the current highlight flag, which starts as true.
        setAnchorView(textView, mShowHlOverlay);
    }

    public void setAnchorView(TextView textView, boolean showHlOverlay) {
        mAnchorView = textView;
        mShowHlOverlay = showHlOverlay;
        updateWithAnchorView();
        if(mShowHlOverlay) {
            // The per-frame loop only starts while highlighting; with false the label is just
            // hidden, once.
            addUpdateCallback();
        }
    }

    private void addUpdateCallback() {
        // Removing first keeps at most one pending copy of the runnable, however often this is
        // called.
        removeCallbacks(mUpdateCallback);
        postOnAnimation(mUpdateCallback);
    }

    private void removeUpdateCallback() {
        removeCallbacks(mUpdateCallback);
    }

    private final Runnable mUpdateCallback = new Runnable() {
        @Override
        public void run() {
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // The loop reposts only while the anchor is attached and highlighting is on,
                    // so it ends by itself once either stops being true.
                    boolean isAnchorViewAttached = mAnchorView != null && ViewCompat.isAttachedToWindow(mAnchorView);
                    Timber.d("mUpdateCallback run, mAnchorView isAttachedToWindow:%s", isAnchorViewAttached);
                    updateWithAnchorView();
                    if(isAnchorViewAttached && mShowHlOverlay) {
                        addUpdateCallback();
                    }
                }
            });
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Timber.d("onDetachedFromWindow");
        // Drops the pending frame update so the loop does not run for a detached view.
        removeUpdateCallback();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Timber.d("onAttachedToWindow");
        // Restarts tracking after reattachment; if the anchor is unattached or the flag is off,
        // the run updates once and does not repost.
        addUpdateCallback();
    }

    private void updateWithAnchorView() {
        if(mAnchorView == null) {
            return;
        }

        // Needs the label at index 0 and the line's target at index 1; any other child count
        // leaves everything as it is.
        if(getChildCount() != 2) {
            return;
        }

        final TextView labelView = (TextView) getChildAt(0);

        // Visibility is set before the anchor checks, so switching the flag takes effect even when
        // the anchor cannot yet be measured.
        if(mShowHlOverlay) {
            labelView.setVisibility(VISIBLE);
        } else {
            labelView.setVisibility(INVISIBLE);
        }

        if(!ViewCompat.isAttachedToWindow(mAnchorView)) {
            return;
        }
        if(mAnchorView.getWidth() <= 0 || mAnchorView.getHeight() <= 0) {
            return;
        }

        final int[] POSITION = new int[2];
        // Window coordinates are used directly as margins, so the label only lines up when this
        // view starts at the window's origin. For example, an anchor at (40,300) gives margins 40
        // and 300.
        mAnchorView.getLocationInWindow(POSITION);

        Timber.v("updateWithAnchorView, position[%s,%s], size[%s,%s]",
                POSITION[0], POSITION[1], mAnchorView.getWidth(), mAnchorView.getHeight());

        final FrameLayout.LayoutParams layoutParams = (LayoutParams) labelView.getLayoutParams();
        // If the margins already match, nothing is copied, so text or padding changes on an anchor
        // that has not moved are not picked up here.
        if (layoutParams.leftMargin == POSITION[0] && layoutParams.topMargin == POSITION[1]) {
            Timber.v("updateWithAnchorView same position, skip this update, position[%s,%s], size[%s,%s]",
                    POSITION[0], POSITION[1], mAnchorView.getWidth(), mAnchorView.getHeight());
            return;
        }
        Timber.v("start updateWithAnchorView");

        // 修改标签文本
        labelView.setIncludeFontPadding(mAnchorView.getIncludeFontPadding());
        labelView.setText(mAnchorView.getText());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mAnchorView.getTextSize());
        // Same yellow as the line paint.
        labelView.setTextColor(0xffffe300);
        labelView.setGravity(mAnchorView.getGravity());
        labelView.setPadding(mAnchorView.getPaddingLeft(), mAnchorView.getPaddingTop(), mAnchorView.getPaddingRight(), mAnchorView.getPaddingBottom());

        // 修改控件大小
        labelView.setWidth(mAnchorView.getWidth());
        labelView.setHeight(mAnchorView.getHeight());

        // 修改标签位置
        layoutParams.leftMargin = POSITION[0];
        layoutParams.topMargin = POSITION[1];
        // setLayoutParams requests a new layout, which runs onLayout and this method again; the
        // equal-margin check above then ends that cycle.
        labelView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(mShowHlOverlay) {
            if(getChildCount() != 2) {
                return;
            }

            final TextView labelView = (TextView) getChildAt(0);
            final View dividerView = getChildAt(1);

            // The line runs straight down from the middle of the label's bottom edge, starting one
            // radius below it, to the top of the second child.
            final float dividerStartX = labelView.getX() + labelView.getWidth() / 2f;
            final float dividerStartY = labelView.getY() + labelView.getHeight() + DIVIDER_CIRCLE_ARROW_R;
            final float dividerEndX = dividerStartX;
            final float dividerEndY = dividerView.getY();

            float dx = dividerStartX - dividerEndX;
            float dy = dividerStartY - dividerEndY;
            double distance = Math.sqrt(dx * dx + dy * dy);
            // Nothing is drawn when the gap is shorter than the dot's diameter. With a 4 px radius
            // and the label bottom at 100, the line starts at 104, so the second child's top must
            // be at 112 or lower.
            if(distance < DIVIDER_CIRCLE_ARROW_R * 2f) {
                return;
            }

            canvas.drawLine(dividerStartX, dividerStartY, dividerEndX, dividerEndY, mDividerPaint);
            // The dot is drawn at the line's start, centred on it.
            canvas.drawCircle(dividerStartX, dividerStartY, DIVIDER_CIRCLE_ARROW_R, mDividerPaint);
        }
    }
}
