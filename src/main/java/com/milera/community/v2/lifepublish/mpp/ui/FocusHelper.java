/*
 * Turns a tap on the camera preview into a one-point focus area and an animated focus ring.
 * startFocus maps the tap from container pixels into the camera's -1000..1000 area space, places
 * the ring inside the given container, and hands the area to the IAutoFocusStub, whose callback
 * only logs the result. The container is treated as the ring's own layer: any other content is
 * removed.
 */
package com.milera.community.v2.lifepublish.mpp.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.DimenUtil;
import com.milera.community.R;

import java.util.ArrayList;
import java.util.List;

public class FocusHelper {

    private static final String TAG = "FocusHelper";

    /**
     * Lets the caller decide how focus areas are applied to whichever camera it holds.
     */
    public interface IAutoFocusStub {
        void autoFocus(List<Camera.Area> areas, Camera.AutoFocusCallback l);
    }

    /**
     * x and y are in the container's pixels; the container should already be laid out, since its
     * size divides the tap position.
     */
    static void startFocus(@NonNull IAutoFocusStub autoFocusStub, @NonNull FrameLayout container, float x, float y, final Available available) {
        AxxLog.d(TAG + " startFocus " + x + ", " + y);
        List<Camera.Area> focusArea = new ArrayList<>();
        Rect focusRect = createFocusRect(container.getWidth(), container.getHeight(), x, y);
        // 1000 is the highest weight Camera.Area accepts.
        Camera.Area area = new Camera.Area(focusRect, 1000);
        focusArea.add(area);
        animationFocusIndicator(container, x, y, available);
        autoFocusStub.autoFocus(focusArea, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                // focused
                AxxLog.d(TAG + " onAutoFocus " + success + ", available:" + available.isAvailable());
            }
        });
    }

    private static void animationFocusIndicator(@NonNull FrameLayout container, float x, float y, Available available) {
        FocusViewIndicator viewIndicator = getOrCreateFocusViewIndicator(container);
        viewIndicator.focusAt(x, y, available);
    }

    private static FocusViewIndicator getOrCreateFocusViewIndicator(@NonNull FrameLayout container) {
        View child = null;
        // The ring is reused only when it is the container's sole child; otherwise the container
        // is cleared and a new ring added.
        if (container.getChildCount() == 1) {
            child = container.getChildAt(0);
        }
        FocusViewIndicator res;
        if (child != null && child instanceof FocusViewIndicator) {
            res = (FocusViewIndicator) child;
        } else {
            container.removeAllViews();
            res = new FocusViewIndicator(container.getContext());
            container.addView(res);
        }
        return res;
    }

    /**
     * Transform touch position to focus-rectangle to be used in {@link Camera.Area}.
     */
    private static Rect createFocusRect(int w, int h, float x, final float y) {
        final int VALUE_START = -1000;
        final int VALUE_RANGE = 2000;
        // Maps 0..w onto -1000..1000; for example w=1000 and x=750 give 1500 - 1000 = 500.
        int left = (int) (VALUE_RANGE * x / (float) w) + VALUE_START;//左边位置
        int top = (int) (VALUE_RANGE * y / (float) h) + VALUE_START;//顶点位置
        int right;
        int bottom;
        // Builds a one-unit rect that stays inside -1000..1000: left 500 becomes 499..500, and
        // left -1000 becomes -1000..-999.
        if (left > 0) {
            right = left--;
        } else {
            right = left + 1;
        }
        if (top > 0) {
            bottom = top--;
        } else {
            bottom = top + 1;
        }
        Rect rect = new Rect(left, top, right, bottom);
        AxxLog.d(TAG + " create focus rect " + rect);
        return rect;
    }

    //========================================================================
    private static class FocusViewIndicator extends ImageView {

        /**
         * A 66dp square; half its size is the offset that centres it on a point.
         */
        private final int mWidth = DimenUtil.dp2px(66);
        private final int mHeight = mWidth;
        private final int mInitX = mWidth / 2;
        private final int mInitY = mInitX;

        public FocusViewIndicator(Context context) {
            super(context);

            // Centres the ring on the container origin until focusAt moves it.
            setTranslationX(-mInitX);
            setTranslationY(-mInitY);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mWidth, mHeight);
            setLayoutParams(lp);
            setScaleType(ImageView.ScaleType.FIT_XY);
            setImageResource(R.drawable.zcool_v2_mpp_camera_focus_indicator_selector);
        }

        public void focusAt(float x, float y, final Available available) {
            // Cancelling first lets a rapid second tap restart the ring at the new point.
            animate().cancel();

            setTranslationX(x - mInitX);
            setTranslationY(y - mInitY);
            setScaleX(1);
            setScaleY(1);
            setVisibility(View.VISIBLE);

            animate()
                .setInterpolator(new AccelerateInterpolator(2) {
                    @Override
                    public float getInterpolation(float input) {
                        // Folds time into a rise then fall (0..0.5 gives 0..1, 0.5..1 gives 1..0),
                        // then applies AccelerateInterpolator(2), which raises its input to the
                        // fourth power.
                        if (input < 0.5F) {
                            input = input * 2;
                        } else {
                            input = (1 - input) * 2;
                        }
                        input = super.getInterpolation(input);
                        // The chain names no view property, so the pulse comes from these scale
                        // calls: the scale peaks at 1.5 at mid-animation and at time 0.25 is 1 +
                        // 0.5 * 0.0625 = 1.03125.
                        float v = 0.5F * input + 1;
                        setScaleX(v);
                        setScaleY(v);
                        return input;
                    }
                })
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Hides the ring once the two-second pulse finishes.
                        setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .setDuration(2000)
                .start();
        }

    }

}
