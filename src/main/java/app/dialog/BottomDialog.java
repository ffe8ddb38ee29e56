/*
 * Base for full-width dialogs anchored to the screen bottom that slide in with a bottom animation
 * and close on back press or an outside touch; layout and texts still come from the BaseDialog
 * hooks.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.milera.common.R;

public abstract class BottomDialog extends BaseDialog {

    @Override
    public boolean isCancelableDialog() {
        return true;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public int getGravity(){
        return Gravity.BOTTOM;
    }

    @Override
    public float getWidthRatio(){
        return 1;
    }

    @Override
    public int getAnimationRes(){
        return R.style.zcool_dialog_at_the_bottom_of_the_move_style_Animation;
    }

    public BottomDialog(@NonNull Context context) {
        super(context);
    }
}
