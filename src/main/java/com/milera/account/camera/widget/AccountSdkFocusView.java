/*
 * Shows the camera focus indicator: two concentric circles around the rect passed by the
 * MTCameraFocusManager callbacks. onFocusStart stores the rect, sets white and starts a pulsing
 * fade-in. Success, failure and cancel stop it and fade the ring out, and failure also stores a
 * new rect. Both animators write their value into the shared paint's alpha and invalidate, so
 * onDraw only reads focusRect and paint.
 */
package com.milera.account.camera.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.milera.account.camera.library.focusmanager.MTCameraFocusManager;

/**
 * @describe 聚焦控件
 */
public class AccountSdkFocusView extends View implements MTCameraFocusManager.FocusViewCallback {

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Alpha runs 0 to 255 over 300 ms, repeated in reverse without end, so the ring pulses until a
     * later callback cancels it; hideAnimator fades from 255 to 0 once.
     */
    public ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
    public ValueAnimator hideAnimator = ValueAnimator.ofInt(255, 0);

    /**
     * Empty until the first onFocusStart or onFocusFailed, and onDraw draws nothing while it is
     * empty.
     */
    public Rect focusRect = new Rect();

    public AccountSdkFocusView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAnimators();
        initAnimators();
    }

    @Override
    public void onFocusCanceled() {
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    public void onFocusFailed(@NonNull Rect focusRect) {
        this.focusRect.set(focusRect);
        paint.setColor(Color.parseColor("#747ed6"));
        showAnimator.cancel();
        hideAnimator.start();
    }

    @Override
    public void onFocusStart(@NonNull Rect focusRect) {
        this.focusRect.set(focusRect);
        paint.setColor(Color.parseColor("#ffffff"));
        hideAnimator.cancel();
        showAnimator.start();
    }

    @Override
    public void onFocusSuccess(@NonNull Rect focusRect) {
        // The rect is not updated here, so the ring stays where onFocusStart put it.
        paint.setColor(Color.parseColor("#FF4444"));
        showAnimator.cancel();
        hideAnimator.start();
    }

    public final void initAnimators() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5f);

        showAnimator.setRepeatCount(ValueAnimator.INFINITE);
        showAnimator.setRepeatMode(ValueAnimator.REVERSE);
        showAnimator.setDuration(300);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alphaValue = (int) animation.getAnimatedValue();
                paint.setAlpha(alphaValue);
                invalidate();
            }
        });
        hideAnimator.setDuration(300);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alphaValue = (int) animation.getAnimatedValue();
                paint.setAlpha(alphaValue);
                invalidate();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // After a fade-out the rect is kept but the paint alpha is 0, so the circles are drawn
        // invisibly.
        if (!focusRect.isEmpty()) {
            // The outer radius is half the rect width and the inner one a third of that in integer
            // math; for example, width 150 gives 75 and 25.
            int r = focusRect.width() / 2;
            int cx = focusRect.centerX();
            int cy = focusRect.centerY();
            canvas.drawCircle(cx, cy, r, paint);
            canvas.drawCircle(cx, cy, r / 3, paint);
        }
    }
}
