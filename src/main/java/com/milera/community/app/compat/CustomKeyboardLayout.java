/*
 * Reports whether the on-screen keyboard is up by replacing the inset helper. After each
 * system-inset dispatch, the layout compares the last bottom inset with a 40dp threshold. It
 * passes the result to a single listener held by weak reference. The listener is told on every
 * dispatch, not only when the shown state changes.
 */
package com.milera.community.app.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.inkstone.ext.widget.SystemInsetsFrameLayout;
import com.milera.inkstone.ext.widget.SystemInsetsLayoutHelper;
import com.milera.androidxx.util.DimenUtil;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class CustomKeyboardLayout extends SystemInsetsFrameLayout {

    public interface OnSystemKeyboardShownListener {
        void onSystemKeyboardShown(boolean shown);
    }

    /**
     * The bottom inset must be strictly greater than this to count as shown: with a threshold of
     * 120px, an inset of 120 reports hidden and 121 reports shown.
     */
    private final int MIN_SOFT_KEYBOARD_HEIGHT = DimenUtil.dp2px(40.0F); // 键盘的最小高度
    /**
     * Weak, so the layout does not keep the listener alive; once it is collected, notifications
     * are dropped after a verbose log.
     */
    private WeakReference<OnSystemKeyboardShownListener> mOnSystemKeyboardShownListenerRef;

    public CustomKeyboardLayout(Context context) {
        super(context);
    }

    public CustomKeyboardLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomKeyboardLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomKeyboardLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 创建监听软键盘显示状态的辅助类
    @Override
    protected SystemInsetsLayoutHelper createFitInsetsLayoutHelper() {
        return new SystemInsetsLayoutHelper(this) {
            @Override
            public Rect dispatchSystemInsets(int left, int top, int right, int bottom) {
                // The parent dispatch runs first and its rect is returned unchanged, so the
                // listener is never told before the parent helper has handled the insets.
                Rect rect = super.dispatchSystemInsets(left, top, right, bottom);
                notifySystemKeyboardShownListener();
                return rect;
            }
        };
    }

    // 根据底部 inset 判断软键盘是否显示，通知外界
    private void notifySystemKeyboardShownListener() {
        if (getLastSystemInsets().bottom > MIN_SOFT_KEYBOARD_HEIGHT) {
            notifySystemKeyboardShown(true);
        } else {
            notifySystemKeyboardShown(false);
        }
    }

    // 通知外界
    private void notifySystemKeyboardShown(boolean shown) {
        OnSystemKeyboardShownListener listener =
                mOnSystemKeyboardShownListenerRef != null ? mOnSystemKeyboardShownListenerRef.get() : null;

        if (listener == null) {
            Timber.v("OnSystemKeyboardShownListener is null");
            return;
        }

        listener.onSystemKeyboardShown(shown);
    }

    // 设置监听接口
    public void setOnSystemKeyboardShownListener(OnSystemKeyboardShownListener listener) {
        // Replaces any earlier listener; passing null stores a reference that yields null, which
        // stops notifications.
        mOnSystemKeyboardShownListenerRef = new WeakReference<>(listener);
    }
}
