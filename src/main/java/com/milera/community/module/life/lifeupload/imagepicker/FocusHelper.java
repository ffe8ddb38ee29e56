/*
 * Handles tap-to-focus on a camera preview. startFocus maps the touch point to a small area in the
 * camera's -1000 to 1000 grid and sends it, at the highest weight of 1000, to an IAutoFocusStub.
 * It also shows an animated ring at the touch point. The root FrameLayout is used only for that
 * ring: unless its single child is already the indicator, all children are removed and a new
 * indicator is added. The autofocus callback only logs the result and the abort state.
 */
package com.milera.community.module.life.lifeupload.imagepicker;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.milera.community.R;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.util.AbortUtil;
import com.milera.androidxx.util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FocusHelper {
    static void startFocus(@NonNull IAutoFocusStub autoFocusStub, @NonNull FrameLayout root, float touchX, float touchY, AbortSignal abortSignal) {

        Timber.d("startFocus %s,%s", touchX, touchY);

        List<Camera.Area> areas = new ArrayList<>();
        Rect rect = createFocusRect(root.getWidth(), root.getHeight(), touchX, touchY);
        areas.add(new Camera.Area(rect, 1000));

        animationFocusIndicator(root, touchX, touchY, abortSignal);

        autoFocusStub.autoFocus(areas, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                Timber.d("onAutoFocus %s, abort:%s", success, AbortUtil.isAbort(abortSignal));
            }
        });
    }

    private static void animationFocusIndicator(@NonNull FrameLayout root, float touchX, float touchY, AbortSignal abortSignal) {
        getOrCreateFocusViewIndicator(root).focusAt(touchX, touchY, abortSignal);
    }

    private static FocusViewIndicator getOrCreateFocusViewIndicator(@NonNull FrameLayout root) {
        View firstView = root.getChildCount() == 1 ? root.getChildAt(0) : null;
        if (firstView instanceof FocusViewIndicator) {
            return (FocusViewIndicator) firstView;
        } else {
            root.removeAllViews();
            FocusViewIndicator focusViewIndicator = new FocusViewIndicator(root.getContext());
            root.addView(focusViewIndicator);
            return focusViewIndicator;
        }
    }

    // 将触摸点映射到相机 [-1000, 1000] 坐标系中的 1x1 区域
    private static Rect createFocusRect(int w, int h, float touchX, float touchY) {

        // Scales the touch point to the range -1000 to 1000. For example, on a 1000 px wide view,
        // a touch at x=750 gives 500 and a touch at 250 gives -500.
        int left = (int) (touchX * 2000 / w) - 1000;
        int top = (int) (touchY * 2000 / h) - 1000;
        int right;
        int bottom;

        // The 1x1 box extends toward the centre so that it stays inside the grid. For left=500 the
        // post-decrement gives right=500 and left=499. For -500 it gives -500 to -499, and a touch
        // at the far edge x=w gives 999 to 1000.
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
        Timber.d("create focus rect %s", rect);
        return rect;
    }

    public interface IAutoFocusStub {
        void autoFocus(List<Camera.Area> areas, Camera.AutoFocusCallback autoFocusCallback);
    }

    private static class FocusViewIndicator extends AppCompatImageView {

        private final int mWidth;
        private final int mHeight;
        private final int mInitX;
        private final int mInitY;

        public FocusViewIndicator(Context context) {
            super(context);
            // The indicator is square, and mInitX and mInitY hold half its side. Subtracting that
            // half from a translation centres the view on a point.
            mWidth = DimenUtil.dp2px(66f);
            mHeight = mWidth;
            mInitX = mHeight / 2;
            mInitY = mInitX;

            setTranslationX(-mInitY);
            setTranslationY(-mInitY);
            setLayoutParams(new FrameLayout.LayoutParams(mWidth, mHeight));
            setScaleType(ScaleType.FIT_XY);

            setImageResource(R.drawable.zcool_v2_mpp_camera_focus_indicator_selector);
        }

        public void focusAt(float x, float y, AbortSignal abortSignal) {
            // Cancelling first lets a new tap restart the pulse at the new point instead of
            // letting the old animation run on.
            animate().cancel();
            // Offsets by half the size so the ring's centre sits on the touch point. For example,
            // with a 198 px side (half 99), a touch at (300, 400) gives a translation of (201,
            // 301).
            setTranslationX(x - mInitX);
            setTranslationY(y - mInitY);
            setScaleX(1);
            setScaleY(1);
            setVisibility(VISIBLE);
            animate().setInterpolator(new AccelerateInterpolator(2) {
                @Override
                public float getInterpolation(float input) {
                    // Turns time into a triangle that rises 0 to 1 and falls back to 0 at the
                    // midpoint. The AccelerateInterpolator with factor 2 then raises it to the
                    // fourth power.
                    if (input < 0.5f) {
                        input *= 2;
                    } else {
                        input = (1f - input) * 2;
                    }

                    input = super.getInterpolation(input);

                    // The scale is set as a side effect of interpolation and peaks at 1.5 at the 1
                    // second mark of the 2 second run. At a quarter of the run the triangle is
                    // 0.5, giving 0.0625 and a scale of about 1.03.
                    float scale = 1 + 0.5f * input;
                    setScaleX(scale);
                    setScaleY(scale);
                    return input;
                }
            }).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(2000L).start();
        }
    }
}
