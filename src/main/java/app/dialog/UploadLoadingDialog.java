/*
 * Upload progress dialog with its own layout that ignores back press and outside touches. It keeps
 * the theme's window background by returning 0, and because isDimBackground returns true the dim
 * amount is zero.
 */
package app.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.milera.common.R;

/**
 * 上传时的loading
 */

public final class UploadLoadingDialog extends BaseDialog {
    @Override
    public boolean isCancelableDialog() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_upload_loading;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public int getBackgroundRes() {
        return 0;
    }

    @Override
    public boolean isDimBackground() {
        return true;
    }

    public UploadLoadingDialog(@NonNull Context context) {
        super(context);
    }
}
