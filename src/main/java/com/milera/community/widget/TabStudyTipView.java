/*
 * Overlays an anchor TextView with a yellow copy of its text and places a second child below it,
 * linked by a drawn line with a circle at its top end. The first child must be a TextView; it
 * takes the anchor's text, size, gravity and padding, and its margins are set to the anchor's
 * window coordinates. The second child is centred under the anchor and clamped inside this view's
 * width. Placement reruns on every layout, on each setAnchorView call, and on each animation frame
 * through a callback that re-posts itself while the anchor stays attached and the overlay is on.
 * The margins are window coordinates, so the copy lines up only when this view's own origin is at
 * the window origin.
 */
package com.milera.community.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class TabStudyTipView extends FrameLayout {

    private TextView mAnchorView;

    /**
     * Smallest gap kept between the second child and either side edge of this view.
     */
    private final int MIN_SPACE = DimenUtil.dp2px(5);
    /**
     * Radius of the circle drawn at the line's top end; the line also starts this far below the
     * copied text.
     */
    private final int DIVIDER_CIRCLE_ARROW_R = DimenUtil.dp2px(4);
    /**
     * Gap between the anchor's bottom and the second child's top; onDraw also skips lines shorter
     * than 80% of it.
     */
    private final int DIVIDER_HEIGHT = DimenUtil.dp2px(30);
    private final Paint mDividerPaint = new Paint();

    /**
     * Shows the copied text and keeps the per-frame loop running; set to true by every constructor
     * and replaced by the two-argument setAnchorView.
     */
    private boolean mShowHlOverlay;

    public TabStudyTipView(@NonNull Context context) {
        super(context);
        mDividerPaint.setStrokeWidth(DimenUtil.dp2px(1));
        mDividerPaint.setColor(0xFFFFE300);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setDither(true);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
        mShowHlOverlay = true;
        init();
    }

    public TabStudyTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mDividerPaint.setStrokeWidth(DimenUtil.dp2px(1));
        mDividerPaint.setColor(0xFFFFE300);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setDither(true);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
        mShowHlOverlay = true;
        init();
    }

    public TabStudyTipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDividerPaint.setStrokeWidth(DimenUtil.dp2px(1));
        mDividerPaint.setColor(0xFFFFE300);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setDither(true);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
        mShowHlOverlay = true;
        init();
    }

    @TargetApi(21)
    public TabStudyTipView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mDividerPaint.setStrokeWidth(DimenUtil.dp2px(1));
        mDividerPaint.setColor(0xFFFFE300);
        mDividerPaint.setAntiAlias(true);
        mDividerPaint.setStrokeCap(Paint.Cap.ROUND);
        mDividerPaint.setDither(true);
        mDividerPaint.setStrokeJoin(Paint.Join.ROUND);
        mShowHlOverlay = true;
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default, so without this the line and circle would never be
        // drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout because the clamp and the centring need measured sizes for this
        // view and the second child.
        updateWithAnchorView();
    }

    public void setAnchorView(TextView anchorView) {
        setAnchorView(anchorView, mShowHlOverlay);
    }

    public void setAnchorView(TextView anchorView, boolean showHlOverlay) {
        mAnchorView = anchorView;
        mShowHlOverlay = showHlOverlay;
        // Places the views at once; the per-frame loop starts here only when the overlay is on.
        updateWithAnchorView();
        if (mShowHlOverlay) {
            addUpdateCallback();
        }
    }

    private void addUpdateCallback() {
        // Removing first means repeated calls never leave two copies of the runnable queued.
        removeCallbacks(mUpdateCallback);
        postOnAnimation(mUpdateCallback);
    }

    private void removeUpdateCallback() {
        removeCallbacks(mUpdateCallback);
    }

    /**
     * Runs on the next animation frame and re-posts itself, so the copy follows the anchor while
     * it moves. The loop ends once the anchor is null or detached, or the overlay is off;
     * onAttachedToWindow posts it again.
     */
    private final Runnable mUpdateCallback = new Runnable() {

        @Override
        public void run() {
            Threads.runOnUi(new Runnable() {
                @Override
                public void run() {
                    boolean attachedToWindow = mAnchorView == null ? false : ViewCompat.isAttachedToWindow(mAnchorView);
                    Timber.d("mUpdateCallback run, mAnchorView isAttachedToWindow:%s", attachedToWindow);
                    updateWithAnchorView();
                    if (attachedToWindow && mShowHlOverlay) {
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
        // Stops the loop so the runnable does not stay queued after this view leaves the window.
        removeUpdateCallback();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Timber.d("onAttachedToWindow");
        addUpdateCallback();
    }

    private void updateWithAnchorView() {
        final TextView anchorView = mAnchorView;
        if (anchorView == null) {
            return;
        }

        // Exactly two children are expected: index 0 is cast to TextView, and index 1 is the view
        // placed below it.
        if (getChildCount() != 2) {
            return;
        }

        TextView holeView = (TextView) getChildAt(0);
        View dividerView = getChildAt(1);

        // Visibility is applied before the attachment and size checks, so turning the overlay off
        // hides the copy even before the anchor is laid out.
        if (mShowHlOverlay) {
            holeView.setVisibility(VISIBLE);
        } else {
            holeView.setVisibility(INVISIBLE);
        }

        // Nothing is placed until the anchor is attached and both it and the second child have a
        // size; a later layout or frame retries.
        if (!ViewCompat.isAttachedToWindow(anchorView)) {
            return;
        }
        if (anchorView.getWidth() <= 0 || anchorView.getHeight() <= 0) {
            return;
        }

        if (dividerView.getWidth() <= 0 || dividerView.getHeight() <= 0) {
            return;
        }

        int[] anchorViewOnWindowRect = new int[2];
        anchorView.getLocationInWindow(anchorViewOnWindowRect);
        Timber.v("updateWithAnchorView, position:[%s,%s], size:[%s,%s]",
                anchorViewOnWindowRect[0], anchorViewOnWindowRect[1],
                anchorView.getWidth(), anchorView.getHeight());

        LayoutParams anchorLayoutParams = (LayoutParams) holeView.getLayoutParams();
        // Only the position is compared, so a change in the anchor's text or size at the same
        // position is not copied until it moves.
        if (anchorLayoutParams.leftMargin == anchorViewOnWindowRect[0] && anchorLayoutParams.topMargin == anchorViewOnWindowRect[1]) {
            // same pos, skip update views
            Timber.v("updateWithAnchorView same position, skip this update, position:[%s,%s], size:[%s,%s]",
                    anchorViewOnWindowRect[0], anchorViewOnWindowRect[1],
                    anchorView.getWidth(), anchorView.getHeight());
            return;
        }

        Timber.v("start updateWithAnchorView");
        // 将此view覆盖到锚点view上方
        holeView.setIncludeFontPadding(anchorView.getIncludeFontPadding());

        // getTextSize returns pixels, so the size is set in pixels to avoid scaling it twice.
        holeView.setText(anchorView.getText());
        holeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, anchorView.getTextSize());
        holeView.setTextColor(0xFFFFE300);
        holeView.setGravity(anchorView.getGravity());
        holeView.setPadding(
                anchorView.getPaddingLeft(),
                anchorView.getPaddingTop(),
                anchorView.getPaddingRight(),
                anchorView.getPaddingBottom()
        );

        holeView.setWidth(anchorView.getWidth());
        holeView.setHeight(anchorView.getHeight());
        anchorLayoutParams.leftMargin = anchorViewOnWindowRect[0];
        anchorLayoutParams.topMargin = anchorViewOnWindowRect[1];
        holeView.setLayoutParams(anchorLayoutParams);

        LayoutParams dividerLayoutParams = (LayoutParams) dividerView.getLayoutParams();
        // Example: anchor at x 100 with width 80 and a second child 40 wide gives 100 + 40 - 20 =
        // 120, centring it under the anchor.
        int dividerX = anchorViewOnWindowRect[0] + anchorView.getWidth() / 2 - dividerView.getWidth() / 2;

        // 防止分割动画超出container view
        int dividerRightSideMin = getWidth() - dividerView.getWidth() - MIN_SPACE;
        // Example with 5dp = 10px: a container 360 wide and a child 40 wide cap x at 310, so 330
        // becomes 310. If the container is narrower than the child plus both gaps, the left bound
        // wins.
        if (dividerX > dividerRightSideMin) {
            dividerX = dividerRightSideMin;
        }
        if (dividerX < MIN_SPACE) {
            dividerX = MIN_SPACE;
        }
        dividerLayoutParams.leftMargin = dividerX;
        dividerLayoutParams.topMargin = anchorViewOnWindowRect[1] + anchorView.getHeight() + DIVIDER_HEIGHT;
        // This requests layout, which reruns this method through onLayout; that run stops at the
        // same-position check because the margins now match.
        dividerView.setLayoutParams(dividerLayoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!mShowHlOverlay) {
            return;
        }

        if (getChildCount() != 2) {
            return;
        }

        TextView holeView = (TextView) getChildAt(0);
        View dividerView = getChildAt(1);

        // The line runs from just below the bottom centre of the copy to the top centre of the
        // second child.
        float x1 = holeView.getX() + holeView.getWidth() / 2.0f;
        float y1 = holeView.getY() + holeView.getHeight() + DIVIDER_CIRCLE_ARROW_R;

        float x2 = dividerView.getX() + dividerView.getWidth() / 2.0f;
        float y2 = dividerView.getY();

        double len = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // After placement the vertical distance is 30dp - 4dp = 26dp, above the 24dp threshold, so
        // the line is drawn; views stacked at the origin before placement give a short distance
        // and are skipped.
        if (len < DIVIDER_HEIGHT * 0.8f) {
            return;
        }

        canvas.drawLine(x1, y1, x2, y2, mDividerPaint);
        canvas.drawCircle(x1, y1, DIVIDER_CIRCLE_ARROW_R, mDividerPaint);
    }

}
