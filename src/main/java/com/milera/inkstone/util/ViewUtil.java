/*
 * Static helpers for Android views: debounced click binding, lookup along a chain of ids, drawing
 * text aligned by gravity inside a rectangle, and padding and background setters. The class keeps
 * no state, and its private constructor blocks instances. The colour-background helper reuses the
 * padding setter so the padding read beforehand is put back.
 */
package com.milera.inkstone.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class ViewUtil {

    private ViewUtil() {
    }

    public static void onClick(View view, View.OnClickListener listener) {
        // Uses a 1000 ms throttle window.
        onClick(view, 1000L, listener);
    }

    /**
     * @param duration 防抖间隔(ms, 默认1000)
     */
    public static void onClick(View view, long duration, View.OnClickListener listener) {
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        Observable<Object> clicks = RxView.clicks(view);
        if (duration > 0) {
            // throttleFirst passes the first click of each window and drops the rest. For example,
            // with 1000 ms, taps at 0, 400 and 1200 ms deliver only 0 and 1200. A duration of zero
            // or less delivers every click.
            clicks = clicks.throttleFirst(duration, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
        }
        clicks.subscribe(o -> {
            if (listener != null) {
                listener.onClick(view);
            }
        }, e -> {
            e.printStackTrace();
            Timber.e(e);
        });
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View v, @IdRes int... ids) {
        View result = v;
        if (result == null) {
            return null;
        }
        if (ids == null || ids.length <= 0) {
            return null;
        }
        // Each id is searched under the view found for the one before, so the ids form a path. A
        // miss makes the result null and ends the loop.
        for (int id : ids) {
            if (result == null) {
                break;
            }
            result = result.findViewById(id);
        }
        // Unchecked cast: a view of the wrong type fails at the caller's assignment.
        return (T) result;
    }

    /**
     * 绘制指定区域内和对齐方式的文本
     *
     * @param canvas 画布
     * @param text   待绘制文本
     * @param paint  文本画笔
     * @param rect   内容区域(相对于画布左顶点坐标)
     * @param gravity 对齐方式
     */
    public static void drawText(@NonNull Canvas canvas, @NonNull String text, @NonNull Paint paint, @NonNull RectF rect, int gravity) {
        float textWidth = paint.measureText(text);
        Paint.FontMetrics frontMetrics = paint.getFontMetrics();
        float textHeight = frontMetrics.descent - frontMetrics.ascent;

        Rect srcRect = new Rect();
        rect.round(srcRect);

        Rect dstRect = new Rect();
        // Fits a box of the rounded-up text size into the rounded rect. Layout direction 0 is
        // left-to-right, so START acts as left.
        GravityCompat.apply(gravity, (int) Math.ceil(textWidth), (int) Math.ceil(textHeight),
                srcRect, dstRect, 0);

        // Ascent is negative, so the baseline sits below the box top. For example, with top 50 and
        // ascent -20 the baseline is 70.
        canvas.drawText(text, dstRect.left, dstRect.top - frontMetrics.ascent, paint);
    }

    public static void setPaddingIfChanged(View childView, int left, int top, int right, int bottom) {
        if (childView == null) {
            return;
        }

        // setPadding runs only when some side differs, so identical padding is left untouched.
        if (childView.getPaddingLeft() != left
                || childView.getPaddingTop() != top
                || childView.getPaddingRight() != right
                || childView.getPaddingBottom() != bottom) {
            childView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * One-level lookup under the spelling of the older callers.
     */
    public static <T extends View> T findViewByID(View v, @IdRes int id) {
        return findViewById(v, id);
    }

    public static void setBackground(View view, android.graphics.drawable.Drawable drawable) {
        // No null check here, so a null view throws.
        view.setBackground(drawable);
    }

    /**
     * Sets a colour background and keeps the view's padding, which a new background may reset.
     */
    public static void setBackgroundColorWidthPadding(View view, int color) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundColor(color);
        setPaddingIfChanged(view, left, top, right, bottom);
    }
}
