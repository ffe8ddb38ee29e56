/*
 * Posted task that sets the bottom margin of the annotation screen's input box to the value
 * captured at construction.
 */
package app.publish.setting;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milera.community.R;
import com.milera.community.ui.publish.view.AddAnnotationActivity;

/**
 * AddAnnotationActivity调整输入框边距
 */
public final class InputBoxMarginRunnable implements Runnable {

    public final AddAnnotationActivity activity;
    public final int bottomMargin;

    public InputBoxMarginRunnable(AddAnnotationActivity addAnnotationActivity, int i) {
        this.activity = addAnnotationActivity;
        this.bottomMargin = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AddAnnotationActivity activity = this.activity;
        int bottomMargin = this.bottomMargin;
        ViewGroup.LayoutParams layoutParams = ((FrameLayout) activity.findCachedViewById(R.id.mInputBox)).getLayoutParams();
        // Other layout params types are left as they are; setMargins also sets left, top and right
        // to 0, so 120 gives (0, 0, 0, 120), and setLayoutParams makes the view lay out again with
        // it.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).setMargins(0, 0, 0, bottomMargin);
            ((FrameLayout) activity.findCachedViewById(R.id.mInputBox)).setLayoutParams(layoutParams);
        }
    }
}
