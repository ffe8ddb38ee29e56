/*
 * Swaps an enabled image button between its pressed and normal images as a touch goes down and
 * ends. Every path returns false, so the touch still reaches the button's own click and press
 * handling.
 */
package app.chat.image.button;

import android.view.MotionEvent;
import android.view.View;

import com.im.imui.input.widget.IMImageButton;

import kotlin.jvm.internal.Intrinsics;

public final class ImageButtonTouchListener implements View.OnTouchListener {
    public final IMImageButton button;

    public ImageButtonTouchListener(IMImageButton button) {
        this.button = button;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        IMImageButton button = this.button;
        int noFlags = IMImageButton.NO_FLAGS;
        Intrinsics.checkNotNullParameter(button, "this$0");
        // A disabled button keeps its current image on every touch.
        if (button.isEnabled()) {
            int action = motionEvent.getAction();
            int imageResId;
            // Action 0 is ACTION_DOWN, which shows the pressed image; the 1 and 3 checked below
            // are ACTION_UP and ACTION_CANCEL.
            if (action != 0) {
                // Only up and cancel restore the normal image; other actions leave it as is
                if (action != 1 && action != 3) {
                    return false;
                }
                imageResId = button.normalImageResId;
            } else {
                imageResId = button.pressedImageResId;
            }
            button.setImageResource(imageResId);
        }
        return false;
    }
}
