/*
 * Extends link movement so that a tap on a TextView that no link consumes still counts as a click
 * on the view's parent layout.
 */
package app.comment.ui;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ClickableLinkMovement extends LinkMovementMethod {
    public static ClickableLinkMovement instance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        Intrinsics.checkNotNullParameter(event, "event");
        boolean result = super.onTouchEvent(widget, buffer, event);

        // 超链接被点击消费了事件，才会返回true
        // 未被消费的抬起事件交给父布局处理点击
        if (!result && event.getAction() == 1) {
            ViewParent parent = widget.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).performClick();
            }
        }
        return result;
    }
}
