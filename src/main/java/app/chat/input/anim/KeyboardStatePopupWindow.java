/*
 * Detects the soft keyboard with an invisible popup that has zero width and full height and
 * resizes with the keyboard. On each layout pass it measures how much of the bottom of the screen
 * is covered. It treats more than a quarter of the screen height as an open keyboard and reports
 * show, hide or height changes to its KeyboardListener. The popup is shown later through
 * PopupShowTask, once the anchor view can supply a window token.
 */
package app.chat.input.anim;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import app.im.util.ScreenUtil;
import app.pug.config.Logger2;
import app.misc.util.AppUtils3;

import kotlin.jvm.internal.Intrinsics;

/**
 * 键盘状态弹窗
 */
public final class KeyboardStatePopupWindow extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    public Context context;
    /**
     * True while the last layout pass judged the keyboard open; this value drives the show and
     * hide transitions.
     */
    public boolean layoutShown;
    public KeyboardListener listener;

    /**
     * 键盘监听器
     */
    public interface KeyboardListener {
        void onKeyboardHeightChanged(int i);

        void onKeyboardHidden();

        void onKeyboardShown(int i);
    }

    /**
     * 布局监听
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        getContentView().getWindowVisibleDisplayFrame(rect);
        int realSizeHeight = ScreenUtil.getInstance().getScreenHeight();
        boolean navigationBarShown = false;
        Context context = this.context;
        if (context != null) {
            Intrinsics.checkNotNullParameter(context, "context");
            Activity activity = AppUtils3.getActivity(context);
            // A missing or finished activity counts as having no navigation bar.
            if (activity == null || AppUtils3.isActivityGone(activity)) {
                activity = null;
            }
            if (activity != null) {
                ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Children with NO_ID are skipped because they have no resource entry name;
                    // the first child named navigationBarBackground decides whether the bar counts
                    // as shown.
                    if (viewGroup.getChildAt(i).getId() != -1 && Intrinsics.areEqual("navigationBarBackground", activity.getResources().getResourceEntryName(viewGroup.getChildAt(i).getId()))) {
                        navigationBarShown = viewGroup.getChildAt(i).isShown();
                        break;
                    }
                }
            }
        }
        ScreenUtil screenUtil = ScreenUtil.getInstance();
        Logger2.info("ScreenUtil", "hasNavigationBar=" + navigationBarShown + ", height=" + screenUtil.getNavigationBarHeight());
        // Example: a screen of 2400 with a visible bottom of 1500 and a shown bar of 120 gives
        // 2400 - 1500 - 120 = 780, which is above 2400 / 4 = 600, so the keyboard counts as open.
        int keyboardHeight = realSizeHeight - rect.bottom - (navigationBarShown ? screenUtil.getNavigationBarHeight() : 0);
        // 被遮挡高度超过屏幕高度的四分之一时视为键盘弹出
        boolean keyboardOpen = keyboardHeight > realSizeHeight / 4;
        boolean wasShown = this.layoutShown;
        if (!wasShown && keyboardOpen) {
            this.layoutShown = true;
            KeyboardListener keyboardListener = this.listener;
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        } else {
            // On hiding the method returns early, so the static keyboardHeight keeps the last open
            // height.
            if (wasShown && !keyboardOpen) {
                this.layoutShown = false;
                KeyboardListener keyboardListener2 = this.listener;
                if (keyboardListener2 == null) {
                    return;
                }
                keyboardListener2.onKeyboardHidden();
                return;
            }
            if (!wasShown || !keyboardOpen) {
                return;
            }
            // Reached on every layout pass while the keyboard is open, even when the height is
            // unchanged.
            KeyboardListener keyboardListener3 = this.listener;
            if (keyboardListener3 != null) {
                keyboardListener3.onKeyboardHeightChanged(keyboardHeight);
            }
        }
        KeyboardStateManager.keyboardHeight = keyboardHeight;
    }

    public KeyboardStatePopupWindow(Context context, View view) {
        Intrinsics.checkNotNullParameter(view, "anchorView");
        this.context = context;
        View contentView = new View(this.context);
        setContentView(contentView);
        setWidth(0);
        // -1 is MATCH_PARENT; together with SOFT_INPUT_ADJUST_RESIZE (16) and INPUT_METHOD_NEEDED
        // (1), the popup's window shrinks above the keyboard, and the visible frame then shows the
        // change.
        setHeight(-1);
        setBackgroundDrawable(new ColorDrawable(0));
        setSoftInputMode(16);
        setInputMethodMode(1);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        view.post(new PopupShowTask(view, this));
    }
}
