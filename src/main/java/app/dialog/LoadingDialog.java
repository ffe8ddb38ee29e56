/*
 * Loading dialog with its own layout that back press and outside touches can't dismiss. A
 * background resource of 0 keeps the theme's window background, and the screen behind is dimmed.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.milera.common.R;

public final class LoadingDialog extends BaseDialog {

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public boolean isCancelableDialog() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.view_loading;
    }

    @Override
    public int getBackgroundRes() {
        return 0;
    }

    @Override
    public boolean isDimBackground() {
        return false;
    }

    public LoadingDialog(@NonNull Context context) {
        super(context);
    }
}
